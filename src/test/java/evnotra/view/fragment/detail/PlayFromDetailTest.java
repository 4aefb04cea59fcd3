/*
 * Holds the helpers shared by the detail-page tests, together with the test of playing from a
 * detail page. signedIn, detail, find, text and tap walk the decor view tree to reach a movie's
 * page. play and player wait for the next PlayerActivity to show its surface, since filters
 * BackendServer's records by customer after an earlier count, and idle advances the main looper's
 * clock. The test runs one long sequence: preferences, the mobile-data warning, playback and
 * subtitles, controls and volume, a seek and the reported position, replaying from it, then
 * episodes found by search. Each step relies on the screen the previous one left.
 */
package evnotra.view.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.enums.SettingsCategory;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.util.TimeFormatter;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.settings.SettingsScreensTest;

import host.FirstRun;
import host.Host;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import hu.hbo.evnotra.R;

/**
 * Play on a detail page of the main screen opens the player, which plays the bought content with its
 * licence; its controls pause, play, seek, choose subtitles and set the volume, and closing it
 * reports the position that playing it again starts from. On mobile data, Play first shows the
 * app's warning, whose Play goes on. An episode's key opens that episode's page, once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayFromDetailTest {

    /** The app's start from the launcher, through the wizard and a sign-in, on a device on Wi-Fi; the main screen (the phone's or the tablet's). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T signedIn() {
        // Wi-Fi goes up before the app starts, so the launch and the sign-in run on Wi-Fi.
        wifi(true);
        return (T) FirstRun.signIn("anna@example.test", "river-stone-42");
    }

    /** The device's Wi-Fi connects or goes away (its mobile network stays up). */
    static void wifi(boolean up) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state; both states follow up, and only the Wi-Fi entry changes.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Opens the side menu where it is closed, its categories (the menu may be open on its settings), its Movies page, brings the title's row into view and taps its tile; the detail page. */
    static View detail(MobilMainActivity main, String title, int row) {
        View root = main.getWindow().getDecorView();
        SettingsScreensTest.menu(main);
        Host.tap(main.findViewById(R.id.ll_menu_categories_button));
        assertTrue(Host.runUntil(() -> find(root, 0, "Movies") != null, 5000));

        tap(root, "Movies");
        ViewPager pager = (ViewPager) main.findViewById(R.id.categories_viewpager);
        // getPageTitle returns a CharSequence, so contentEquals compares it with the String; the
        // wait ends once the current page is Movies.
        assertTrue(Host.runUntil(() -> "Movies".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())), 5000));
        ListView list = currentList(pager);
        // row is the position of the title's row, e.g. 2 for Night Train; scrolling first lets the
        // ListView create a view for that row.
        Host.scroll(list, row);
        assertTrue(title, Host.runUntil(() -> find(list, 0, title) != null, 10000));
        tap(list, title);
        // The tile and the page name may differ in case, so the match ignores it.
        assertTrue(Host.runUntil(() -> title.equalsIgnoreCase(text(root, R.id.mobiledetailitem_name)), 10000));
        return root;
    }

    /** The list of the pager's page that lies in the window, once the pager (at the window's left edge) has settled on it. */
    public static ListView currentList(ViewPager pager) {
        View[] list = new View[1];
        int[] at = new int[2];
        assertTrue("pager at " + pager.getScrollX(), Host.runUntil(() -> {
            pager.getLocationInWindow(at);
            // Settled means the scroll offset equals the current page times the width plus the
            // margin: page 2 of a 1080 px pager with no margin needs scrollX 2160. The list must
            // also be the one that is seen, as other pages hold lists with the same id.
            return at[0] == 0 && pager.getScrollX() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())
                    && (list[0] = FirstRun.find(pager, v -> v.getId() == R.id.categoryfragment_listview && Host.isSeen(v))) != null;
        }, 5000));
        // The assignment inside the condition keeps the list found on the poll that succeeded.
        return (ListView) list[0];
    }

    /**
     * Searches depth first, parent before children, and returns the first shown view that matches:
     * by id when id is not 0, otherwise a TextView whose text equals text ignoring case, so text
     * must not be null when id is 0. isShown also checks the ancestors, so nothing under a hidden
     * view matches, and the result is null when no view does.
     */
    static View find(View v, int id, String text) {
        if (v.isShown() && (id != 0 ? v.getId() == id : v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns null when no shown view has the id; a match that is not a TextView throws
     * ClassCastException.
     */
    static String text(View root, int id) {
        View v = find(root, id, null);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Climbs from the shown text to the nearest ancestor with a click listener and taps that,
     * because the text itself may have none. The text must be shown and some ancestor clickable.
     */
    static void tap(View root, String text) {
        View v = find(root, 0, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        Host.tap(v);
    }

    /** Taps Play on the page, then the play row of its menu; the player screen shows its surface. */
    static PlayerActivity play(MobilMainActivity main, View page) {
        assertTrue(Host.runUntil(() -> find(page, R.id.mobiledetailitem_play, null) != null, 5000));
        Host.tap(find(page, R.id.mobiledetailitem_play, null));
        assertTrue(Host.runUntil(() -> find(page, 0, "Play movie") != null, 3000));
        // the menu, once it has slid in
        Host.runUntil(() -> false, 1000);
        Host.save(main, "play-menu");
        tap(page, "Play movie");
        return player(main);
    }

    /** The player screen that the app starts, once it shows its surface (which the device makes). */
    static PlayerActivity player(Activity from) {
        // Host.next waits up to 10 s for the activity started from the given one.
        PlayerActivity player = (PlayerActivity) Host.next(from, 10000);
        View screen = player.getWindow().getDecorView();
        // The surface counts as shown once fl_player is a ViewGroup with at least one child.
        assertTrue(Host.runUntil(() -> find(screen, R.id.fl_player, null) instanceof ViewGroup
                && ((ViewGroup) find(screen, R.id.fl_player, null)).getChildCount() > 0, 5000));
        return player;
    }

    @Test
    public void playsFromTheDetailPage() throws Exception {
        MobilMainActivity main = signedIn();
        // the preferences allow 3G or Wi-Fi; the 3G warning stays on, as it is by default
        SettingsScreensTest.menu(main);
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        // The full second lets the settings screen open before the preferences category is chosen.
        Host.runUntil(() -> false, 1000);
        SettingsScreensTest.open(main, SettingsCategory.PREFERENCES);
        Host.tap(main.findViewById(R.id.rb_3gandwifi));
        Host.tap(main.findViewById(R.id.bn_preferences));
        BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-night-train", true);
        View page = detail(main, "Night Train", 2);
        assertEquals("Night Train", text(page, R.id.mobiledetailitem_name));
        // on mobile data only, Play warns first and its Play goes on to the player; then Wi-Fi is back
        wifi(false);
        Host.tap(find(page, R.id.mobiledetailitem_play, null));
        assertTrue(Host.runUntil(() -> find(page, 0, "Play movie") != null, 3000));
        tap(page, "Play movie");
        // The warning is looked up through StringResolver by its key, so the check follows
        // whatever text the app shows for it.
        String warning = StringResolver.getInstance().getString("3G_PLAYBACK_WARNING_MESSAGE");
        assertTrue(Host.runUntil(() -> find(main.getWindow().getDecorView(), 0, warning) != null, 5000));
        Host.save(main, "mobile-data-warning");
        assertEquals(null, SettingsScreensTest.blank(main));
        Host.tap(main.findViewById(R.id.bn_dialog_first_button));
        PlayerActivity player = player(main);
        // Wi-Fi comes back once the player runs, so the rest plays on Wi-Fi.
        wifi(true);
        View screen = player.getWindow().getDecorView();
        // 1:20:00 on the right is Night Train's length as the player shows it, which means the
        // stream has loaded.
        assertTrue(Host.runUntil(() -> "1:20:00".equals(text(screen, R.id.tv_player_position_right)), 10000));
        Host.save(player, "player");
        // the licence server granted the content's key to the customer
        List<String> licences = BackendServer.recorded("licence");
        // Exactly one licence record is expected, beginning with the customer and m-night-train
        // and ending in granted.
        assertTrue(licences.toString(), licences.size() == 1 && licences.get(0).startsWith(AuthManager.getInstance().getCustomer().getId() + " m-night-train ") && licences.get(0).endsWith(" granted"));
        // the stream plays, and the first TTML cue (00:00:01 to 00:00:04) shows at its time
        TextView position = (TextView) player.findViewById(R.id.tv_player_position_left);
        List<String> shown = new ArrayList<>();
        // Four one-second steps each sample the position and the first cue line, e.g. "00:01 Night
        // Train"; an empty cue group adds only the position and a space.
        for (int i = 0; i < 4; i++) {
            idle(1);
            ViewGroup shownCue = (ViewGroup) player.findViewById(R.id.rl_player_subtitle);
            shown.add(position.getText() + " " + (shownCue.getChildCount() > 0 ? ((TextView) shownCue.getChildAt(0)).getText() : ""));
        }
        // The samples at 00:01 and 00:02 must both carry the cue, which lasts until 00:00:04.
        assertTrue(shown.toString(), shown.contains("00:01 Night Train") && shown.contains("00:02 Night Train"));
        controls(player);
        // a touch shows the controls again; the volume button opens the volume bar, which sets the device's music volume
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        Host.tap(player.findViewById(R.id.ib_player_volume));
        Host.drag((SeekBar) player.findViewById(R.id.sb_player_volume), 4);
        // Dragging the volume bar to 4 must set STREAM_MUSIC to 4.
        assertEquals(4, ((AudioManager) player.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // after a seek to 10:00, closing the player reports where it stood: there, not where it paused
        Host.drag((SeekBar) player.findViewById(R.id.sb_player), 600);
        idle(2);
        // Counting the position reports first lets since see only those sent when this player
        // closes.
        int reported = BackendServer.recorded("position").size();
        player.onBackPressed();
        Host.back(main);
        assertTrue(player.isDestroyed());
        // The condition never holds, so the app gets two full seconds to send its report.
        Host.runUntil(() -> false, 2000);
        List<String> positions = since(reported, "position", AuthManager.getInstance().getCustomer().getId());
        String last = positions.isEmpty() ? "" : positions.get(positions.size() - 1);
        // Accepts 600 to 605 seconds, the seek target plus the little played before closing, e.g.
        // ".../m-night-train/602".
        assertTrue(positions.toString(), last.matches(".*/m-night-train/60[0-5]"));
        // Takes the seconds after the last slash, 602 in that example.
        int stood = Integer.parseInt(last.substring(last.lastIndexOf('/') + 1));
        // back on the main screen, playing it again starts there
        PlayerActivity again = play(main, page);
        View screen2 = again.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> "1:20:00".equals(text(screen2, R.id.tv_player_position_right)), 10000));
        // The new player must start from the reported second, formatted as the player shows it.
        assertEquals(TimeFormatter.format(stood), text(screen2, R.id.tv_player_position_left));

        // the season's last episode, found by search: its player has no key to a next episode, and its key to the
        // earlier one opens The Storm's page; The Glacier Year's player closed by Back then returns to its own page,
        // and The Storm's page opens no more
        again.onBackPressed();
        Host.back(main);
        String customer = AuthManager.getInstance().getCustomer().getId();
        // Both episodes and The Glacier Year are marked paid so that their players open.
        BackendServer.setPaid(customer, "e-lighthouse-1", true);
        BackendServer.setPaid(customer, "e-lighthouse-2", true);
        BackendServer.setPaid(customer, "d-glacier", true);
        PlayerActivity episode = search(main, "ship", "Lighthouse Keepers: The Ship", "Play episode");
        // 51:00 is the episode's length, which shows that its stream has loaded.
        assertTrue(Host.runUntil(() -> "51:00".equals(text(episode.getWindow().getDecorView(), R.id.tv_player_position_right)), 10000));
        Host.seen(episode.findViewById(R.id.ib_player_play_pause));
        assertTrue(episode.findViewById(R.id.ib_player_episode_next).getVisibility() != View.VISIBLE);
        Host.save(episode, "player-last-episode");
        Host.finger(episode.findViewById(R.id.ib_player_episode_prev));
        // Pressing the earlier-episode key must finish the player at once.
        assertTrue(episode.isFinishing());
        Host.back(main);
        View root = main.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> CastJobTest.seen(root, R.id.mobiledetailitem_name, "Lighthouse Keepers: The Storm") != null, 10000));
        PlayerActivity glacier = search(main, "glacier", "The Glacier Year", "Play movie");
        glacier.onBackPressed();
        Host.back(main);
        Host.runUntil(() -> false, 2000);
        // After The Glacier Year's player closes, The Storm's page must no longer show, while The
        // Glacier Year's page does.
        assertEquals(null, CastJobTest.seen(root, R.id.mobiledetailitem_name, "Lighthouse Keepers: The Storm"));
        assertTrue(CastJobTest.seen(root, R.id.mobiledetailitem_name, "The Glacier Year") != null);
    }

    /** A search for the query with a finger, the title's page from its results, and a finger on Play and on the row of its menu; the player. */
    static PlayerActivity search(MobilMainActivity main, String query, String title, String row) {
        View root = main.getWindow().getDecorView();
        Host.finger(main.findViewById(R.id.main_header_button_search));
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.et_search) != null, 5000));
        Host.type((TextView) main.findViewById(R.id.et_search), query);
        // Search results arrive after typing, so the test waits up to 10 s for the title among
        // them.
        assertTrue(Host.runUntil(() -> CastJobTest.seen(main.findViewById(R.id.rv_search_contents), 0, title) != null, 10000));
        Host.finger(CastJobTest.seen(main.findViewById(R.id.rv_search_contents), 0, title));
        assertTrue(Host.runUntil(() -> CastJobTest.seen(root, R.id.mobiledetailitem_name, title) != null, 10000));
        Host.finger(CastJobTest.seen(root, R.id.mobiledetailitem_play, null));
        assertTrue(Host.runUntil(() -> CastJobTest.seen(root, 0, row) != null, 3000));
        // The condition never holds, so the menu gets a full second to slide in before its row is
        // pressed.
        Host.runUntil(() -> false, 1000);
        Host.finger(CastJobTest.seen(root, 0, row));
        return player(main);
    }

    /**
     * The player's controls on a playing Night Train: Pause stands the stream and the button offers
     * Play, Play runs it on; dragging the position bar to 10:00 seeks there; after a touch shows the
     * controls, the subtitle menu's Hungarian subtitles show their cue at 00:00:01.
     */
    static void controls(PlayerActivity player) {
        View screen = player.getWindow().getDecorView();
        View playPause = find(screen, R.id.ib_player_play_pause, null);
        TextView position = (TextView) player.findViewById(R.id.tv_player_position_left);
        Host.tap(playPause);
        // One second lets the pause take effect, and three more must leave the position unchanged.
        idle(1);
        String stands = position.getText().toString();
        idle(3);
        assertEquals(stands, position.getText().toString());
        assertEquals(1, ((ImageButton) playPause).getDrawable().getLevel());
        Host.tap(playPause);
        idle(3);
        // Positions compare as text, which orders them correctly while both are mm:ss, e.g.
        // "00:09" before "00:12".
        assertTrue(position.getText() + " after " + stands, position.getText().toString().compareTo(stands) > 0);
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_player);
        Host.drag(bar, 600);
        idle(2);
        // Two seconds after the seek to 600 s, the position must read 10:01 to 10:03.
        assertTrue(position.getText().toString(), position.getText().toString().matches("10:0[1-3]"));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        // The second before the subtitle button is tapped lets the touch bring the controls back.
        idle(1);
        Host.tap(find(screen, R.id.ll_player_subtitle, null));
        idle(1);
        tap(screen, "Magyar");
        // Seeking back to 0 lets the cue at 00:00:01 appear within the next two seconds.
        Host.drag(bar, 0);
        idle(2);
        ViewGroup subtitles = (ViewGroup) player.findViewById(R.id.rl_player_subtitle);
        // The first child of the subtitle group holds the cue's text.
        assertEquals("Éjszakai vonat", ((TextView) subtitles.getChildAt(0)).getText().toString());
    }

    /** What the stand-in recorded of the kind for the customer after its first count lines (the app runs of earlier tests record too). */
    static List<String> since(int count, String kind, String customer) throws IOException {
        List<String> lines = BackendServer.recorded(kind);
        return lines.subList(count, lines.size()).stream().filter(line -> line.contains(customer)).collect(Collectors.toList());
    }

    static void idle(int seconds) {
        // idleFor advances the main looper's clock and runs every task due within it, so timed
        // playback and refreshes happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
