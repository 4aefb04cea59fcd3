/*
 * Builds a ContentItem2 as a dynamic proxy, drives AdobeHeartbeatTracker through load, pause and
 * unload, and reads the events it logged under the VideoPlayerPlugin tag from ShadowLog, expecting
 * them in call order.
 */
package evnotra.service.analytics;

import static org.junit.Assert.assertEquals;

import evnotra.contract.model.ContentItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdobeHeartbeatTrackerTest {

    private static List<String> events() {
        return ShadowLog.getLogsForTag("VideoPlayerPlugin").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("event "))
                .collect(Collectors.toList());
    }

    @Test
    public void loadOpensTheSessionThatPauseAndUnloadReportTo() {
        // The proxy answers every String getter with movie, every boolean with false, every int
        // with 90 and anything else with null, so the test needs no real model class.
        ContentItem2 item = (ContentItem2) Proxy.newProxyInstance(ContentItem2.class.getClassLoader(),
                new Class<?>[] {ContentItem2.class}, (proxy, method, args) ->
                        method.getReturnType() == String.class ? "movie"
                                : method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? Integer.valueOf(90) : null);
        // Only the context is supplied, and the four other constructor arguments are null.
        AdobeHeartbeatTracker tracker = new AdobeHeartbeatTracker(RuntimeEnvironment.getApplication(), null, null, null, null);

        tracker.trackVideoLoad(item, false, false);
        tracker.trackPause();
        tracker.trackVideoUnload();

        // Exact list equality also means no extra events were logged.
        assertEquals(List.of("event video_load", "event pause", "event video_unload"), events());
    }
}
