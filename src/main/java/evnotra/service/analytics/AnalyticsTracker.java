/*
 * In AdobeAnalytics, trackState and trackAction record nothing until setContext and
 * collectLifeCycleData(true) have both run.
 */
package evnotra.service.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {
    void collectLifeCycleData(boolean lifeCycleCollecting);
    void setContext(Context context);
    void trackState(String screenName, Map<String, Object> additionalData);
    void trackAction(String actionName, Map<String, Object> additionalData);
}
