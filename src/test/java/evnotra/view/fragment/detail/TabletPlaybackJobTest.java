/*
 * Runs tablet-sized jobs from the launcher, built on shared static helpers: signedIn waits for the
 * offers page, detail turns the offers to a title and opens its detail page, play and playLive
 * pick an entry from the play menu, and time, granted and last read screen times and BackendServer
 * records. Tests here and earlier tests share BackendServer state, so each one sets the paid flags
 * it needs and counts records before acting, then compares against that count rather than an
 * absolute total. The cast test switches AllowChromecast on and resets it in finally.
 */
package evnotra.view.fragment.detail;

import static evnotra.view.fragment.detail.PlayFromDetailTest.find;
import static evnotra.view.fragment.detail.PlayFromDetailTest.idle;
import static evnotra.view.fragment.detail.PlayFromDetailTest.tap;
import static evnotra.view.fragment.detail.PlayFromDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.c.n;
import android.support.v7.c.x;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.SPManager;
import evnotra.service.adobe.AuthManager;
import evnotra.service.chromecast.CastSession;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.view.activity.MainActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.activity.TabletMainScreenTest;
import evnotra.view.activity.TipsActivity;

import host.FirstRun;
import host.Host;
import host.StartTablet;

import java.time.Duration;
import java.time.LocalTime;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * The tablet's main screen jobs from the launcher, on a tablet-sized device: playback from a detail
 * page with the tablet's controls; downloads and live channels; casting, remote control, tips and a
 * system message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartTablet.TABLET)
public class TabletPlaybackJobTest {

    /** The tablet's main screen after a first run on Wi-Fi, once its offers page shows. */
    static MainActivity signedIn() {
        // The phone test's sign-in is reused, then the test waits up to 20 s for an offers item
        // picture to show, which marks the tablet main screen as ready.
        MainActivity main = PlayFromDetailTest.signedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> FirstRun.find(root, v -> v.getId() == R.id.offersitem_image) != null, 20000));
        return main;
    }

    /** Turns the offers page to the title with its arrows and taps its picture; the detail page that opens. */
    static View detail(MainActivity main, String title) {
        // The offers fragment is looked up by its tag; getView is called directly, so the page
        // must already be attached.
        View offers = main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.offers").getView();
        // Up to 8 right-arrow taps are made, with 1 s of settling after each, stopping as soon as
        // a name view shows the title. For a title three items along, the name is checked four
        // times and the arrow tapped three times. After 8 misses the loop still ends, and the
        // assertion below fails because the opened detail page has the wrong name.
        for (int i = 0; i < 8 && FirstRun.find(offers, v -> v.getId() == R.id.offersitem_name && title.contentEquals(((TextView) v).getText())) == null; i++) {
            Host.tap(FirstRun.find(offers, v -> v.getId() == R.id.offersitem_arrow_right));
            Host.runUntil(() -> false, 1000);
        }
        Host.tap(FirstRun.find(offers, v -> v.getId() == R.id.offersitem_image));
        // The content fragment alone is not enough, since an earlier detail page may still exist;
        // its name view must also show the requested title.
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.content") != null
                && FirstRun.find(main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.content").getView(),
                        v -> v.getId() == R.id.detailitem_name && title.contentEquals(((TextView) v).getText())) != null, 10000));
        // The activity's decor view is returned, not the fragment's, so callers can also find the
        // play menu entries with it.
        return main.getWindow().getDecorView();
    }

    /** Taps the detail page's play button, then Play movie in its menu. */
    static void play(View root) {
        Host.tap(FirstRun.find(root, v -> v.getId() == R.id.detailitem_play));
        assertTrue(Host.runUntil(() -> find(root, 0, "Play movie") != null, 3000));
        tap(root, "Play movie");
    }

    @Test
    public void playsAPaidMovieWithTheTabletControlsAndRefusesAnUnpaidOne() throws Exception {
        MainActivity main = signedIn();
        String customer = AuthManager.getInstance().getCustomer().getId();
        BackendServer.setPaid(customer, "m-night-train", true);
        // root is main's decor view, so it stays valid for the later detail page in this test too.
        View root = detail(main, "Night Train");
        // the detail page shows the film's audio language
        assertEquals("ENG", Host.seen((TextView) FirstRun.find(root, v -> v.getId() == R.id.detailfragment_castinfo_language)).getText().toString());
        play(root);
        PlayerActivity player = PlayFromDetailTest.player(main);
        View screen = player.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> "1:20:00".equals(text(screen, R.id.tv_player_position_right)), 10000));
        Host.save(player, "tablet-player");
        // the device holds the granted licence (asked for now, or kept from an earlier play on this device)
        assertTrue(granted(customer, "m-night-train"));
        // Only the newest purchase record is checked, so records left by earlier tests do not
        // matter.
        assertEquals(customer + " m-night-train paid", last(BackendServer.recorded("purchase")));
        // the tablet's controls: pause and play, seek, Hungarian subtitles
        idle(2);
        PlayFromDetailTest.controls(player);
        player.onBackPressed();
        idle(1);
        // After back, the player must be finishing, so closing the player is checked before
        // returning to main.
        assertTrue(player.isFinishing());
        Host.back(main);

        // unpaid (whatever earlier tests bought): The Quiet Harbour's play menu offers its trailer, not the movie, and nothing is bought
        BackendServer.setPaid(customer, "m-harbour", false);
        int purchases = BackendServer.recorded("purchase").size();
        // Content pages are popped one at a time, with 500 ms each, until none remains, so detail
        // starts from the offers page.
        while (main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.content") != null) {
            main.onBackPressed();
            Host.runUntil(() -> false, 500);
        }
        detail(main, "The Quiet Harbour");
        // root is still main's decor view, which detail also returns, so the new detail page's
        // play button is found through it.
        Host.tap(FirstRun.find(root, v -> v.getId() == R.id.detailitem_play));
        assertTrue(Host.runUntil(() -> find(root, 0, "Play trailer") != null, 3000));
        assertTrue(find(root, 0, "Play movie") == null);
        // An unchanged count proves that opening the play menu of an unpaid film records no
        // purchase.
        assertEquals(purchases, BackendServer.recorded("purchase").size());
    }

    @Test
    public void downloadsAMovieAndWatchesALiveChannel() throws Exception {
        MainActivity main = signedIn();
        String customer = AuthManager.getInstance().getCustomer().getId();
        // The film to download is paid, while the live programme starts unpaid so that a refusal
        // can be seen first.
        BackendServer.setPaid(customer, "m-harbour", true);
        BackendServer.setPaid(customer, "p-morning-news", false);
        DownloadFromDetailTest.storage(main);
        View root = detail(main, "The Quiet Harbour");
        // The count of download records taken here lets since compare only the records made after
        // this point for this customer.
        int downloads = BackendServer.recorded("download").size();
        Host.tap(find(root, R.id.detailfragment_allbutton_downloadbutton, null));
        assertTrue(Host.runUntil(() -> "Downloaded".equals(text(root, R.id.detailfragment_allbutton_downloadbutton)), 15000));
        // Exactly two records must follow, in this order: the add, then the licence.
        assertEquals(List.of("Add " + customer + " m-harbour", "License " + customer + " m-harbour"), PlayFromDetailTest.since(downloads, "download", customer));
        // the header's downloads button opens the tablet's downloads page, which lists it with the time left to watch it
        Host.tap(find(root, R.id.main_header_button_downloads, null));
        Host.save(main, "tablet-downloads");
        // played from the list, the downloaded copy plays: nothing is streamed
        DownloadFromDetailTest.listsAndPlays(main, root);
        // its close button asks, and yes removes it from the list and from the stand-in
        DownloadFromDetailTest.removes(root, downloads, customer);

        // live: the menu's channel opens its page with the programme on air (started 20 minutes ago) and the next one
        Host.tap(find(root, R.id.main_header_button_menu, null));
        assertTrue(Host.runUntil(() -> find(root, 0, "Channel One") != null, 5000));
        tap(root, "Channel One");
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.live") != null, 5000));
        View page = main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.live").getView();
        assertTrue(Host.runUntil(() -> "Morning News".equals(text(page, R.id.detailitem_name)), 10000));
        // The on-air start is parsed from the hour and minute views and must be within one minute
        // of now minus 20 minutes. At 10:45, for example, 10:24 to 10:26 passes.
        LocalTime onAir = time(page, R.id.detailitem_liveitem_hour, R.id.detailitem_liveitem_minute);
        assertTrue(onAir.toString(), Math.abs(Duration.between(onAir, LocalTime.now().minusMinutes(20)).toMinutes()) <= 1);
        // The slot lasts one hour: a 10:25 start expects AVAILABLE UNTIL: 11:25, since a LocalTime
        // with zero seconds prints as hours and minutes only.
        assertEquals("AVAILABLE UNTIL: " + onAir.plusHours(1), text(page, R.id.detailfragment_baseinfo_available));
        assertTrue(find(page, 0, "HARBOUR TALK") != null);
        // unpaid (whatever earlier tests bought): the live purchase is refused, the player closes and the main screen tells why
        playLive(page, root);
        // The refused purchase still starts an activity; the test takes it and waits up to 10 s
        // for it to finish.
        Activity refused = Host.next(main, 10000);
        assertTrue(Host.runUntil(refused::isFinishing, 10000));
        Host.back(main);
        assertTrue(Host.runUntil(() -> find(root, 0, "This content has not been paid for.") != null, 5000));
        // The newest purchase record must be this programme marked unpaid, which ties the message
        // to the refusal.
        assertEquals(customer + " p-morning-news unpaid", last(BackendServer.recorded("purchase")));
        // paid: the live purchase gives the stream, whose licence the device holds, and it plays
        BackendServer.setPaid(customer, "p-morning-news", true);
        playLive(page, root);
        Activity paid = PlayFromDetailTest.player(main);
        View live = paid.getWindow().getDecorView();
        TextView length = (TextView) live.findViewById(R.id.tv_player_position_right);
        // The player's length of 1:00:00 matches the one-hour slot checked above.
        assertTrue(Host.runUntil(() -> "1:00:00".equals(length.getText().toString()), 10000));
        idle(3);
        // Once idle(3) has run, the player must still be open and its position must have moved
        // past 00:00, which shows the stream is playing and not merely loaded.
        assertTrue(!paid.isFinishing() && !"00:00".equals(((TextView) live.findViewById(R.id.tv_player_position_left)).getText().toString()));
        assertEquals(customer + " p-morning-news paid", last(BackendServer.recorded("purchase")));
        assertTrue(granted(customer, "p-morning-news"));
        paid.onBackPressed();
        Host.back(main);
        // the next programme's page: its slot
        tap(page, "HARBOUR TALK");
        assertTrue(Host.runUntil(() -> "Harbour Talk".equals(text(page, R.id.detailitem_name)), 10000));
        // The next programme's slot starts one hour after the on-air one and is available until
        // two hours after it.
        assertEquals(onAir.plusHours(1), time(page, R.id.detailitem_liveitem_hour, R.id.detailitem_liveitem_minute));
        assertEquals("AVAILABLE UNTIL: " + onAir.plusHours(2), text(page, R.id.detailfragment_baseinfo_available));
    }

    @Test
    public void castsControlsATvShowsTipsAndASystemMessage() throws Exception {
        // Both cast settings are put in place before signedIn starts the main screen; only
        // AllowChromecast is reset in finally.
        BackendServer.start();
        BackendServer.setSetting("AllowChromecast", "true");
        BackendServer.setSetting("ChromecastAppId", "\"5A1E7C0D\"");
        try {
            MainActivity main = signedIn();
            View root = main.getWindow().getDecorView();
            String customer = AuthManager.getInstance().getCustomer().getId();

            // a system message from the push server shows over the main screen
            BackendServer.push(customer, "SystemMessage", "<SystemMessage><Message>Service window tonight</Message></SystemMessage>");
            assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.fl_system_message_container), "Service window tonight") != null, 10000));

            // a cast device is found on the network: the header's cast button shows, and the app shows its cast tip once
            // (the tips screen opens from the main screen that heard it first: under this host, that may be an earlier test's)
            n.publish(new x(new x.Provider("com.google.android.gms"), "route-tablet", "Tablet corner", "Cast TV"));
            View castButton = main.findViewById(R.id.main_header_button_chromecast);
            // The test waits for both the visible cast button and the stored tip flag, so the tip
            // has been recorded as shown before its screen is checked.
            assertTrue(Host.runUntil(() -> castButton.getVisibility() == View.VISIBLE
                    && SPManager.getBoolean("evnotra.core.chromecast.tip", false), 5000));
            Intent tips = shadowOf(main).getNextStartedActivity();
            // No started activity is accepted, because the tip may have been opened elsewhere, but
            // any activity started from this main screen must be TipsActivity.
            assertTrue(tips == null || TipsActivity.class.getName().equals(tips.getComponent().getClassName()));
            // its popover lists the device; choosing it connects
            Host.tap(castButton);
            assertTrue(Host.runUntil(() -> FirstRun.shown(root, "Tablet corner") != null, 5000));
            Host.tap(FirstRun.labelled(root, "Tablet corner"));
            // The session object is read once here, and the later state checks all poll this same
            // object.
            CastSession cast = ChromecastManager.getInstance().session;
            // The test waits for playback state 2 after choosing the device, then for 4 once the
            // movie loads and 5 after pause, so each step is seen by the session before the next
            // step begins.
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 2, 5000));
            // the detail page's play menu offers the cast device; the player loads the movie there, and pause and seek act on it
            BackendServer.setPaid(customer, "m-night-train", true);
            View page = detail(main, "Night Train");
            Host.tap(FirstRun.find(page, v -> v.getId() == R.id.detailitem_play));
            assertTrue(Host.runUntil(() -> find(root, 0, "Play on a cast device") != null, 3000));
            tap(root, "Play on a cast device");
            PlayerActivity player = (PlayerActivity) Host.next(main, 10000);
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4, 10000));
            // The session's getLanguage must report the movie's content id, which ties the load to
            // this film.
            assertEquals("m-night-train", cast.getLanguage());
            View playPause = player.findViewById(R.id.ib_player_play_pause);
            Host.tap(playPause);
            assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 5, 3000));
            // the user drags the position bar once the player shows the movie's length
            assertTrue(Host.runUntil(() -> "1:20:00".equals(text(player.getWindow().getDecorView(), R.id.tv_player_position_right)), 10000));
            CastJobTest.seekOnCast(player, cast);
            Host.save(player, "tablet-cast-player");
            player.onBackPressed();
            Host.back(main);
            // back on the main screen, the tablet's cast controller names the movie and the device
            View controller = main.findViewById(R.id.chromecastContainer);
            assertTrue(Host.runUntil(() -> FirstRun.shown(controller, "Night Train") != null && FirstRun.shown(controller, "Tablet corner") != null, 5000));
            Host.save(main, "tablet-cast-bar");

            // the customer's TV connects to the push server; once the welcome message is closed, the header's remote button lists it and sends its keys there
            String tvSession = CastJobTest.tv(customer);
            TabletMainScreenTest.closeWelcome(main);
            View remote = main.findViewById(R.id.main_header_button_airplay);
            assertEquals(View.VISIBLE, remote.getVisibility());
            Host.tap(remote);
            CastJobTest.remote(main, tvSession);
            Host.save(main, "tablet-remote");

            // the cast popover's disconnect ends the cast session
            CastJobTest.disconnect(castButton, cast);
        } finally {
            // Only the switch is turned off; ChromecastAppId stays as set.
            BackendServer.setSetting("AllowChromecast", "false");
        }
    }

    /** Taps the live page's play button, then Play livestream in its menu. */
    static void playLive(View page, View root) {
        Host.tap(FirstRun.find(page, v -> v.getId() == R.id.detailitem_play));
        assertTrue(Host.runUntil(() -> find(root, 0, "Play livestream") != null, 3000));
        tap(root, "Play livestream");
    }

    /**
     * The two views' texts are joined with a colon: "09" and "05" give 09:05. LocalTime.parse
     * needs two-digit fields, so a one-digit hour such as "9" throws a DateTimeParseException.
     */
    static LocalTime time(View scope, int hour, int minute) {
        return LocalTime.parse(text(scope, hour) + ":" + text(scope, minute));
    }

    /** Whether the licence server granted the content's licence to the customer on this device (now, or on an earlier play). */
    static boolean granted(String customer, String content) throws Exception {
        // String.matches must match the whole record: customer, a space, content, a space, any
        // text, then " granted". A record that does not end in granted is not counted.
        return BackendServer.recorded("licence").stream().anyMatch(line -> line.matches(customer + " " + content + " .* granted"));
    }

    static String last(List<String> recorded) {
        // Returns the newest entry; an empty list throws IndexOutOfBoundsException rather than
        // returning null.
        return recorded.get(recorded.size() - 1);
    }
}
