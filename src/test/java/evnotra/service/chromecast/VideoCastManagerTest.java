/*
 * Drives VideoCastManager through one connection cycle in Robolectric and records every
 * CastCallback event as a string, so the order of events can be checked at the end. A Play
 * services package is installed in the shadow package manager before the manager is built. The
 * test then calls connect, selects a route, sets the session id twice to the same value and
 * disconnects. The final list holds one state change after the route is selected, a single audio
 * event despite the repeated language, and a state change back on disconnect.
 */
package evnotra.service.chromecast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.c.n;
import android.support.v7.c.x;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCastManagerTest {

    static final class Recorder implements CastCallback {
        final List<String> events = new ArrayList<String>();
        public void onMediaStopped() { events.add("stopped"); }
        public void onStateChanged(int state) { events.add("state " + state); }
        public void onConnected() { events.add("connected"); }
        public void onVolumeChanged(double volume, boolean isMute) { events.add("volume"); }
        public void onAppStatusChanged(String appStatus) { events.add("audio " + appStatus); }
        public void onMessageReceived(String message) { events.add("subtitle " + message); }
        public void onFailed(int resourceId) { events.add("failed " + resourceId); }
    }

    @Test
    public void selectingRouteConnectsAndAudioLanguageChangesOnlyOnDelivery() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        Shadows.shadowOf(context.getPackageManager()).installPackage(playServices);

        VideoCastManager manager = new VideoCastManager(context, "APP", "en");
        Recorder recorder = new Recorder();
        manager.registerCallback(recorder);
        // With the Play services package present, connect returns 0.
        assertEquals(0, manager.connect(context));

        n.a(new x(new x.Provider("com.google.android.gms"), "route-1", "Living room", "TV"));
        // After the route object is built and passed on, the manager reports state 2 and takes the
        // route's display name as its app name.
        assertEquals(2, manager.getPlaybackState());
        assertEquals("Living room", manager.getAppName());

        manager.setSessionId("de");
        // The repeated value adds no second event; the list at the end holds "audio de" only once.
        manager.setSessionId("de");
        assertEquals("de", manager.getStatusText());

        manager.disconnect();
        assertEquals(List.of("state 2", "audio de", "state 1"), recorder.events);
    }
}
