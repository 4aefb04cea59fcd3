package evnotra.view.fragment.detail;

import static evnotra.view.fragment.detail.PlayFromDetailTest.find;
import static evnotra.view.fragment.detail.PlayFromDetailTest.idle;
import static evnotra.view.fragment.detail.PlayFromDetailTest.tap;
import static evnotra.view.fragment.detail.PlayFromDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.service.adobe.AuthManager;
import evnotra.view.activity.MainActivity;
import evnotra.view.activity.PlayerActivity;

import host.FirstRun;
import host.Host;
import host.StartTablet;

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
        MainActivity main = PlayFromDetailTest.signedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> FirstRun.find(root, v -> v.getId() == R.id.offersitem_image) != null, 20000));
        return main;
    }

    /** Turns the offers page to the title with its arrows and taps its picture; the detail page that opens. */
    static View detail(MainActivity main, String title) {
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 8 && FirstRun.shown(root, title) == null; i++) {
            FirstRun.find(root, v -> v.getId() == R.id.offersitem_arrow_right).performClick();
            Host.runUntil(() -> false, 1000);
        }
        FirstRun.find(root, v -> v.getId() == R.id.offersitem_image).performClick();
        assertTrue(Host.runUntil(() -> FirstRun.find(root, v -> v.getId() == R.id.detailitem_name
                && title.contentEquals(((TextView) v).getText())) != null, 10000));
        return root;
    }

    /** Taps the detail page's play button, then Play movie in its menu. */
    static void play(View root) {
        FirstRun.find(root, v -> v.getId() == R.id.detailitem_play).performClick();
        assertTrue(Host.runUntil(() -> find(root, 0, "Play movie") != null, 3000));
        tap(root, "Play movie");
    }

    @Test
    public void playsAPaidMovieWithTheTabletControlsAndRefusesAnUnpaidOne() throws Exception {
        MainActivity main = signedIn();
        String customer = AuthManager.getInstance().getCustomer().getId();
        BackendServer.setPaid(customer, "m-night-train", true);
        View root = detail(main, "Night Train");
        play(root);
        PlayerActivity player = PlayFromDetailTest.player(main);
        View screen = player.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> "1:20:00".equals(text(screen, R.id.tv_player_position_right)), 10000));
        List<String> licences = BackendServer.recorded("licence");
        assertTrue(licences.toString(), licences.get(licences.size() - 1).matches(customer + " m-night-train .* granted"));
        assertEquals(customer + " m-night-train paid", last(BackendServer.recorded("purchase")));
        // Pause: the position stands; Play: it runs on
        TextView position = (TextView) player.findViewById(R.id.tv_player_position_left);
        idle(2);
        View playPause = player.findViewById(R.id.ib_player_play_pause);
        playPause.performClick();
        idle(1);
        String stands = position.getText().toString();
        idle(3);
        assertEquals(stands, position.getText().toString());
        playPause.performClick();
        idle(3);
        assertTrue(position.getText() + " after " + stands, position.getText().toString().compareTo(stands) > 0);
        // dragging the position bar to 10:00 seeks there
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_player);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(600);
        drag.onStopTrackingTouch(bar);
        idle(2);
        assertTrue(position.getText().toString(), position.getText().toString().matches("10:0[1-3]"));
        // the subtitle menu's Hungarian subtitles show their first cue at 00:00:01
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(1);
        Host.save(player, "tablet-player");
        find(screen, R.id.ll_player_subtitle, null).performClick();
        idle(1);
        Host.save(player, "tablet-player-subtitles");
        tap(screen, "MAGYAR");
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onStopTrackingTouch(bar);
        idle(2);
        ViewGroup subtitles = (ViewGroup) player.findViewById(R.id.rl_player_subtitle);
        assertEquals("Éjszakai vonat", ((TextView) subtitles.getChildAt(0)).getText().toString());
        player.onBackPressed();
        idle(1);
        assertTrue(player.isFinishing());
        Host.back(main);

        // unpaid: The Quiet Harbour's play menu offers its trailer, not the movie, and nothing is bought
        int purchases = BackendServer.recorded("purchase").size();
        while (main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.content") != null) {
            main.onBackPressed();
            Host.runUntil(() -> false, 500);
        }
        detail(main, "The Quiet Harbour");
        FirstRun.find(root, v -> v.getId() == R.id.detailitem_play).performClick();
        assertTrue(Host.runUntil(() -> find(root, 0, "Play trailer") != null, 3000));
        assertTrue(find(root, 0, "Play movie") == null);
        assertEquals(purchases, BackendServer.recorded("purchase").size());
    }

    static String last(List<String> recorded) {
        return recorded.get(recorded.size() - 1);
    }
}
