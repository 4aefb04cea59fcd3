/*
 * Exercises casting and remote control in one ordered scenario against the backend: a cast device
 * appears, is chosen and connected, a film is played to it, and the player, the cast bar, the
 * popover and the notification each drive that one CastSession, whose playback state, position,
 * volume and loaded id are polled. Later, a second device of the same customer handshakes with the
 * push server over plain HTTP, and the remote controller's keys are read back by polling as that
 * device. The static helpers each take the views or session they act on; the scenario calls them
 * in order because each relies on the state the previous step left. The cast setting is switched
 * back off at the end.
 */
package evnotra.view.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.c.n;
import android.support.v7.c.x;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.enums.SettingsCategory;
import evnotra.service.adobe.AuthManager;
import evnotra.service.chromecast.CastSession;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.view.EvnoTraApplication;
import evnotra.view.activity.MainScreenTest;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.settings.SettingsScreensTest;

import host.FirstRun;
import host.Host;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * Casting: a cast device that the media router offers is listed by the cast popover, choosing it
 * connects, and the player's controls, the popover's key and the notification's keys act on the cast
 * session. Remote control: the remote controller screen sends its keys to another device session of
 * the customer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastJobTest {

    /**
     * The customer id the TV uses in its handshake; the app lists that TV only if it belongs to
     * this customer.
     */
    static final String ANNA = "2f6c1d8e-5b4a-4e3f-9d2c-1a0b9c8d7e6f";

    @Test
    public void castsFromThePopoverAndControlsAnotherDevice() throws Exception {
        // The backend starts and the cast settings go in before sign-in runs.
        BackendServer.start();
        BackendServer.setSetting("AllowChromecast", "true");
        BackendServer.setSetting("ChromecastAppId", "\"5A1E7C0D\"");
        try {
            // on the Wi-Fi where the cast device is found
            MobilMainActivity main = PlayFromDetailTest.signedIn();
            // The decor view is the search root because popovers lie outside the activity's
            // content view.
            View root = main.getWindow().getDecorView();

            // a cast device is found on the network: the header's cast button shows, its popover lists it
            n.publish(new x(new x.Provider("com.google.android.gms"), "route-1", "Living room", "Cast TV"));
            View castButton = main.findViewById(R.id.main_header_button_chromecast);
            assertTrue(Host.runUntil(() -> castButton.getVisibility() == View.VISIBLE, 5000));
            Host.tap(castButton);
            assertTrue(Host.runUntil(() -> FirstRun.shown(root, "Living room") != null, 5000));
            assertTrue(FirstRun.shown(root, "Connect to a cast device") != null);
            // The never-true condition just lets the popover settle for a second before the
            // screenshot.
            Host.runUntil(() -> false, 1000);
            Host.save(main, "cast-popover");
            Host.tap(FirstRun.labelled(root, "Living room"));
            // The session object is read once and polled for the rest of the scenario, so every
            // later check relies on the same instance.
            CastSession cast = ChromecastManager.getInstance().session;
            // State 2 is the value the test expects once the device is chosen; the session then
            // reports the device's name as its app name.
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 2, 5000));
            assertEquals("Living room", cast.getAppName());

            // the detail page's play menu offers the cast device; the player loads the content there
            BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-night-train", true);
            SettingsScreensTest.menu(main);
            View page = PlayFromDetailTest.detail(main, "Night Train", 2);
            assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(page, R.id.mobiledetailitem_play, null) != null, 5000));
            Host.tap(PlayFromDetailTest.find(page, R.id.mobiledetailitem_play, null));
            assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(page, 0, "Play on a cast device") != null, 3000));
            PlayFromDetailTest.tap(page, "Play on a cast device");
            PlayerActivity player = (PlayerActivity) Host.next(main, 10000);
            // After the player starts, state 4 is expected and getLanguage must return the film's
            // id.
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4, 10000));
            assertEquals("m-night-train", cast.getLanguage());

            // pause and play on the player act on the cast session
            View playPause = player.findViewById(R.id.ib_player_play_pause);
            Host.tap(playPause);
            // Each tap on the same key toggles the state: 5 after the first, back to 4 after the
            // second.
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 5, 3000));
            Host.tap(playPause);
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4, 3000));
            seekOnCast(player, cast);
            Host.save(player, "cast-player");
            // the volume bar sets the cast device's volume
            Host.tap(player.findViewById(R.id.ib_player_volume));
            SeekBar volume = (SeekBar) player.findViewById(R.id.sb_player_volume);
            Host.drag(volume, 40);
            // Dragging the volume bar to 40 must bring the cast volume within 0.01 of 0.4.
            assertTrue(Host.runUntil(() -> Math.abs(cast.getVolume() - 0.4) < 0.01, 3000));
            player.onBackPressed();
            Host.back(main);
            // back on the main screen, the cast bar's keys, the movie and the device lie inside the window
            View bar = main.findViewById(R.id.chromecastContainer);
            assertTrue(Host.runUntil(() -> FirstRun.shown(bar, "Night Train") != null && FirstRun.shown(bar, "Living room") != null, 5000));
            // All four views of the cast bar must be visible to a user, not just present.
            Arrays.<View>asList(bar.findViewById(R.id.item_back), FirstRun.shown(bar, "Night Train"), FirstRun.shown(bar, "Living room"), bar.findViewById(R.id.item_play)).forEach(Host::seen);
            Host.save(main, "cast-bar");
            // a second film cast while the first plays, from the Movies list that Back leads to: the bar follows it
            BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-orchard", true);
            // The second film is reached by scrolling the Movies list to row 1; the first is cast
            // again from row 2.
            castFromMovies(main, cast, "Orchard Summer", "m-orchard", 1);
            // and the first film cast again, whose artwork the app has shown before
            castFromMovies(main, cast, "Night Train", "m-night-train", 2);
            // the cast popover names it and its key pauses and plays the cast; so do the cast notification's keys
            popover(castButton, cast, "Night Train");
            notificationKeys(main, cast);

            // the customer's TV connects to the push server; the remote controller screen lists it and sends its keys there
            String tvSession = tv(ANNA);
            SettingsScreensTest.menu(main);
            Host.tap(main.findViewById(R.id.ll_menu_settings_button));
            // Settings categories are found by their SettingsCategory tag, so the wait ends once
            // the REMOTE entry exists.
            assertTrue(Host.runUntil(() -> root.findViewWithTag(SettingsCategory.REMOTE) != null, 5000));
            Host.tap(root.findViewWithTag(SettingsCategory.REMOTE));
            remote(main, tvSession);
            Host.save(main, "cast-remote");

            // the cast popover's disconnect ends the cast session
            disconnect(castButton, cast);
        } finally {
            // Runs even when an assertion fails, so casting is switched off whatever the outcome;
            // the app id setting stays as it was set.
            BackendServer.setSetting("AllowChromecast", "false");
        }
    }

    /**
     * Back from the page to the Movies list; a finger on the film's tile (once the messages' panel
     * that may have come again over the list is closed), on Play and on Play on a cast device casts the film; Back from its player returns to browsing, where the cast bar names it.
     */
    static void castFromMovies(MobilMainActivity main, CastSession cast, String title, String id, int row) {
        View page = main.getWindow().getDecorView();
        // Back leaves the detail page for the Movies list that the view pager currently shows.
        main.onBackPressed();
        ListView movies = PlayFromDetailTest.currentList((ViewPager) main.findViewById(R.id.categories_viewpager));
        // Scrolls first so the tile at that row is laid out and can be found.
        Host.scroll(movies, row);
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(movies, 0, title) != null, 5000));
        MainScreenTest.finger(main, PlayFromDetailTest.find(movies, 0, title));
        assertTrue(Host.runUntil(() -> seen(page, R.id.mobiledetailitem_name, title) != null, 10000));
        Host.finger(seen(page, R.id.mobiledetailitem_play, null));
        assertTrue(Host.runUntil(() -> seen(page, 0, "Play on a cast device") != null, 3000));
        // A one-second pause lets the play menu settle before its cast entry is touched.
        Host.runUntil(() -> false, 1000);
        Host.finger(seen(page, 0, "Play on a cast device"));
        // the player casts the film, then Back returns to browsing
        Activity player = Host.next(main, 10000);
        // Both the state and the loaded id must match, so the previous film still playing does not
        // satisfy the wait.
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4 && id.equals(cast.getLanguage()), 10000));
        player.onBackPressed();
        Host.back(main);
        // The cast bar must name the new film, which shows it follows the latest cast.
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.chromecastContainer), title) != null, 5000));
    }

    /** The view with the id, or the text with the words, that a user sees under root; null if none. */
    static View seen(View root, int id, String text) {
        // An id of 0 matches any id and a null text any text; contentEquals compares the
        // characters, so styled text still matches; only views a user can see are returned.
        return FirstRun.find(root, v -> (id == 0 || v.getId() == id) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText())) && Host.isSeen(v));
    }

    /** Dragging the player's position bar to 10:00 seeks the cast stream there. */
    static void seekOnCast(PlayerActivity player, CastSession cast) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_player);
        Host.drag(bar, 600);
        // 600 on the bar is expected to become a position of 600000, that is 600 seconds in
        // milliseconds.
        assertTrue(Host.runUntil(() -> cast.getCurrentPosition() == 600000, 3000));
    }

    /** The customer's TV ("Living room TV") connects to the push server, and the app lists it; its push session. */
    static String tv(String customer) throws Exception {
        // The (?s) flag lets the pattern span line breaks and keep only the text between the
        // SessionId tags; if the answer has no such tag, replaceAll leaves the whole answer
        // unchanged.
        String tvSession = post("/push/Connect/xml", "<HandShakeRequest><CustomerId>" + customer + "</CustomerId><Individualization>tv-1</Individualization>"
                + "<DeviceType>TV</DeviceType><Name>Living room TV</Name></HandShakeRequest>").replaceAll("(?s).*<SessionId>(.*)</SessionId>.*", "$1");
        EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
        // Waits up to ten seconds until the app's device sessions include the TV by name.
        assertTrue(Host.runUntil(() -> app.deviceSessions.devices != null
                && app.deviceSessions.devices.getSessions().getItems().stream().anyMatch(d -> "Living room TV".equals(d.getName())), 10000));
        return tvSession;
    }

    /**
     * On the open remote controller: its devices list the TV, choosing it names it, and its Pause and
     * Up keys go through the push server to the TV, which takes them with its polls.
     */
    static void remote(Activity main, String tvSession) throws Exception {
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.btn_remote_controller_devices) != null, 5000));
        Host.tap(main.findViewById(R.id.btn_remote_controller_devices));
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.device_listview), "Living room TV") != null, 5000));
        Host.tap(FirstRun.labelled(main.findViewById(R.id.device_listview), "Living room TV"));
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.btn_remote_controller_play).getVisibility() == View.VISIBLE, 5000));
        // The remote controller must name the chosen TV before its keys are used.
        assertEquals("Living room TV", ((TextView) main.findViewById(R.id.remote_controller_device_image_text)).getText().toString());
        Host.tap(main.findViewById(R.id.btn_remote_controller_pause));
        Host.tap(main.findViewById(R.id.btn_remote_controller_up));
        // The never-true wait gives the two key presses 1.5 seconds to reach the push server.
        Host.runUntil(() -> false, 1500);
        String received = received(tvSession, "Pause", "Up");
        // All that was received is the assertion message, so a failure shows exactly what came.
        assertTrue(received, received.contains("<RemoteAction>Pause</RemoteAction>") && received.contains("<RemoteAction>Up</RemoteAction>"));
    }

    /** The cast popover's disconnect ends the cast session. */
    static void disconnect(View castButton, CastSession cast) {
        View root = castButton.getRootView();
        Host.finger(castButton);
        assertTrue(Host.runUntil(() -> FirstRun.shown(root, "Disconnect the cast device") != null, 5000));
        Host.finger(FirstRun.labelled(root, "Disconnect the cast device"));
        // State 1 is the value expected once the cast is disconnected.
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 1, 5000));
    }

    /** The cast popover shows the cast title's name beside its key; a finger on the key pauses the cast, and from the popover again plays it. */
    static void popover(View castButton, CastSession cast, String title) {
        View root = castButton.getRootView();
        // The first round expects 5 after the key and the second 4, and the popover is reopened
        // each round.
        for (int state : new int[] {5, 4}) {
            Host.finger(castButton);
            // A one-element array lets the lambda store the view it found, since a captured local
            // must stay effectively final.
            View[] name = new View[1];
            // The name must be a visible TextView whose parent also holds a play key, so only the
            // popover's row for this title matches.
            assertTrue(Host.runUntil(() -> (name[0] = FirstRun.find(root, v -> v.getId() == R.id.item_name && v instanceof TextView && title.contentEquals(((TextView) v).getText())
                    && ((View) v.getParent()).findViewById(R.id.item_play) != null && Host.isSeen(v))) != null, 5000));
            Host.finger(((View) name[0].getParent()).findViewById(R.id.item_play));
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == state, 3000));
        }
    }

    /** The cast notification's first key, sent as the system sends it when a user touches it, pauses the cast; again, plays it. */
    static void notificationKeys(Context app, CastSession cast) throws Exception {
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int state : new int[] {5, 4}) {
            // The shadow returns the notification posted under id 3, and sending its first
            // action's PendingIntent delivers the key as a touch would.
            shadowOf(notes).getNotification(3).actions[0].actionIntent.send();
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == state, 3000));
        }
    }

    /**
     * What the TV takes with its polls, one message a poll, until the remote actions have come (a
     * device list sent at another device's handshake may come first); at most four polls.
     */
    static String received(String tvSession, String... actions) throws Exception {
        StringBuilder received = new StringBuilder();
        // Stops after four polls or as soon as every action appears, whichever comes first.
        for (int i = 0; i < 4 && !Arrays.stream(actions).allMatch(a -> received.indexOf("<RemoteAction>" + a + "</RemoteAction>") >= 0); i++) {
            // Each poll sends a KeepAlive and unescapes the answer, so
            // "&lt;RemoteAction&gt;Up&lt;/RemoteAction&gt;" becomes searchable as
            // "<RemoteAction>Up</RemoteAction>".
            received.append(post("/push/" + tvSession + "/Command/xml", "<Message><MessageType>KeepAlive</MessageType></Message>").replace("&lt;", "<").replace("&gt;", ">"));
        }
        return received.toString();
    }

    /** Another device of the customer calls the push server; its answer. */
    static String post(String path, String body) throws Exception {
        // The push server listens on a fixed port on the local host.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        http.setRequestMethod("POST");
        // Output must be enabled before the body can be written.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/xml");
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws from getInputStream on an error status, so a refused push call
        // fails the test here.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
