/*
 * Counts log entries under the e/androidruntime tag whose message starts with AdobeTracker., read
 * through ShadowLog, to see which AdobeAnalytics calls are passed on as context and lifecycle
 * collection change.
 */
package evnotra.service.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdobeAnalyticsTest {

    private static long forwarded() {
        return ShadowLog.getLogsForTag("e/androidruntime").stream()
                .filter(item -> item.msg.startsWith("AdobeTracker.")).count();
    }

    @Test
    public void eventsAreForwardedOnlyWithContextAndLifeCycleCollection() {
        AdobeAnalytics tracker = new AdobeAnalytics();
        // Neither call counts: the first has no context yet, and the second has a context but
        // lifecycle collection is not yet on.
        tracker.trackState("Home", Collections.<String, Object>emptyMap());
        tracker.setContext(RuntimeEnvironment.getApplication());
        tracker.trackAction("Play", null);
        assertEquals(0, forwarded());

        tracker.collectLifeCycleData(true);
        tracker.trackState("Home", Collections.<String, Object>emptyMap());
        tracker.trackAction("Play", null);
        assertEquals(2, forwarded());

        // Turning collection off stops forwarding again, so the count stays at 2 even with a null
        // map.
        tracker.collectLifeCycleData(false);
        tracker.trackState("Home", null);
        assertEquals(2, forwarded());
    }
}
