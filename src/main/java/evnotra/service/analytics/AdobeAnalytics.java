/*
 * Puts com.a.a.r and com.a.a.d behind AnalyticsTracker and logs each call at info level under the
 * tag e/androidruntime. Two flags record whether setContext has run and whether collection is on,
 * and trackState and trackAction forward to d.a and d.b only while both are true.
 */
package evnotra.service.analytics;

import android.content.Context;
import android.util.Log;

import com.a.a.r;

import java.util.Map;

public final class AdobeAnalytics implements AnalyticsTracker {

    /**
     * Both flags start false, so a new instance silently drops states and actions until setContext
     * and collectLifeCycleData(true) have both been called, in either order.
     */
    private boolean contextSet = false;
    private boolean lifeCycleCollecting = false;

    @Override
    public void setContext(Context context) {
        Log.i("e/androidruntime", "setContext, context: " + context);
        r.a(context);
        contextSet = true;
    }

    @Override
    public void collectLifeCycleData(boolean lifeCycleCollecting) {
        Log.i("e/androidruntime", "collectLifeCycleData, value: " + lifeCycleCollecting);
        if (lifeCycleCollecting) {
            r.c();
            this.lifeCycleCollecting = true;
        } else {
            r.d();
            this.lifeCycleCollecting = false;
        }
    }

    @Override
    public void trackState(String screenName, Map<String, Object> additionalData) {
        if (lifeCycleCollecting && contextSet) {
            Log.i("e/androidruntime", "AdobeTracker.trackState, state: " + screenName + ", parameters: " + additionalData);
            com.a.a.d.a(screenName, additionalData);
        }
    }

    @Override
    public void trackAction(String actionName, Map<String, Object> additionalData) {
        if (lifeCycleCollecting && contextSet) {
            Log.i("e/androidruntime", "AdobeTracker.trackAction, action: " + actionName + ", parameters: " + additionalData);
            com.a.a.d.b(actionName, additionalData);
        }
    }

}
