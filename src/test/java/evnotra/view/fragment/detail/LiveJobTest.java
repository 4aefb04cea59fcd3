/*
 * Checks a live channel reached from the main menu. It covers the channel page's on-air programme,
 * its start times, the later programmes and the on-air bar, then Play livestream, refused while
 * the programme is unpaid and played once BackendServer marks it paid, and finally the programme's
 * own detail page. The single test runs these in a fixed order, because the unpaid attempt must
 * come before setPaid and the detail page is opened from the channel page that the player returns
 * to. reads joins a row's TextViews in left-to-right order while asserting that they sit side by
 * side, and time parses separate hour and minute fields.
 */
package evnotra.view.fragment.detail;

import static evnotra.view.fragment.detail.PlayFromDetailTest.find;
import static evnotra.view.fragment.detail.PlayFromDetailTest.signedIn;
import static evnotra.view.fragment.detail.PlayFromDetailTest.tap;
import static evnotra.view.fragment.detail.PlayFromDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.service.adobe.AuthManager;
import evnotra.view.activity.MainScreenTest;
import evnotra.view.activity.MobilMainActivity;

import host.Host;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import hu.hbo.evnotra.R;

/**
 * A live channel from the main screen's menu: its schedule on the channel's page and on the
 * programme's page; Play livestream goes through the live purchase, refused until the programme is
 * paid for, then played.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen, tall enough for the channel's list below its programme on air
@Config(qualifiers = "w360dp-h891dp")
public class LiveJobTest {

    @Test
    public void liveChannelShowsItsScheduleAndPlaysOnlyWhenPaid() throws Exception {
        MobilMainActivity main = signedIn();
        MainScreenTest.closeWelcome(main);
        View root = main.getWindow().getDecorView();
        Host.tap(find(root, R.id.main_header_button_menu, null));
        assertTrue(Host.runUntil(() -> find(root, 0, "Channel One") != null, 5000));
        tap(root, "Channel One");
        // the programme on air (started 20 minutes ago) heads the channel's page, the next one follows an hour later
        assertTrue(Host.runUntil(() -> "Morning News".equals(text(root, R.id.categorylivefragment_name)), 10000));
        // The parent of the on-air item limits the later lookups to the channel's block, so the
        // ids found there belong to it.
        View channel = (View) find(root, R.id.categorylivefragment_activeliveitem, null).getParent();
        LocalTime onAir = time(channel, R.id.categorylivefragment_availablefrom_hour, R.id.categorylivefragment_availablefrom_minute);
        // The start read from the screen must lie within one minute of now minus 20 minutes, which
        // allows for the time passed since the schedule was built.
        assertTrue(onAir.toString(), Math.abs(Duration.between(onAir, LocalTime.now().minusMinutes(20)).toMinutes()) <= 1);
        // The hour field's parent row must read as the same HH:mm text, e.g. 08:40, which shows
        // that the hour and minute sit on one line.
        assertEquals(onAir.toString(), reads((ViewGroup) find(channel, R.id.categorylivefragment_availablefrom_hour, null).getParent()));
        assertEquals("Live", text(channel, R.id.categorylivefragment_livetext));
        // the channel's later programmes show below the one on air
        assertTrue(Host.runUntil(() -> find(channel, 0, "NIGHT JAZZ") != null, 5000));
        Host.seen(find(channel, 0, "HARBOUR TALK"));
        Host.seen(find(channel, 0, "NIGHT JAZZ"));
        // the next programme's start reads as a time, and the bar of the time on air shows
        assertEquals(onAir.plusHours(1).toString(), reads((ViewGroup) find(channel, R.id.groupitem_rl_availablefrom, null)));
        // its width is the share of its hour that has passed, as it was at the bar's last refresh (every 5 s)
        View onAirBar = Host.seen(channel.findViewById(R.id.categorylivefragment_liveitem_percentage));
        long passed = Duration.between(onAir, LocalTime.now()).toMillis();
        // Both bounds take whole percents of an hour before scaling by the block's width, and
        // least allows 6 s for the 5 s refresh. With 20 minutes passed, least is (1,200,000 −
        // 6000) × 100 / 3,600,000 = 33 and most is 1,200,000 × 100 / 3,600,000 = 33, so a 1000 px
        // block needs a bar of 330 px, or 331 with the extra pixel allowed.
        int width = channel.getWidth(), least = (int) ((passed - 6000) * 100 / 3600000) * width / 100, most = (int) (passed * 100 / 3600000) * width / 100;
        assertTrue(onAirBar.getWidth() + " of " + width, onAirBar.getWidth() >= least && onAirBar.getWidth() <= most + 1);
        Host.save(main, "live-channel");
        // unpaid: the live purchase is refused, the player closes and the main screen tells why
        playLive(root);
        // The player opens even for an unpaid programme, and the test waits for it to finish on
        // its own.
        Activity player = Host.next(main, 10000);
        assertTrue(Host.runUntil(player::isFinishing, 10000));
        Host.back(main);
        assertTrue(Host.runUntil(() -> find(root, 0, "This content has not been paid for.") != null, 5000));
        Host.seen(find(root, 0, "This content has not been paid for."));
        String customer = AuthManager.getInstance().getCustomer().getId();
        // Only the newest purchase record is checked, because recorded also holds every earlier
        // one.
        assertEquals(customer + " p-morning-news unpaid", last(BackendServer.recorded("purchase")));
        // paid: the live purchase gives the stream, whose licence is granted, and it plays
        BackendServer.setPaid(customer, "p-morning-news", true);
        playLive(root);
        Activity paid = PlayFromDetailTest.player(main);
        View screen = paid.getWindow().getDecorView();
        // 1:00:00 on the right is the one-hour slot's length as the player shows it.
        assertTrue(Host.runUntil(() -> "1:00:00".equals(((TextView) screen.findViewById(R.id.tv_player_position_right)).getText().toString()), 10000));
        PlayFromDetailTest.idle(3);
        // After 3 s of looper time the player must still be open and its position past 00:00.
        assertTrue(!paid.isFinishing() && !"00:00".equals(((TextView) screen.findViewById(R.id.tv_player_position_left)).getText().toString()));
        assertEquals(customer + " p-morning-news paid", last(BackendServer.recorded("purchase")));
        // The licence record must name the customer and the programme and end in granted, whatever
        // stands between them.
        assertTrue(last(BackendServer.recorded("licence")).matches(customer + " p-morning-news .* granted"));
        paid.onBackPressed();
        Host.back(main);
        // the programme's page: its slot, and the channel's next programmes
        Host.tap(find(root, R.id.categorylivefragment_activeliveitem, null));
        assertTrue(Host.runUntil(() -> find(root, R.id.mobiledetailitem_name, null) != null, 10000));
        assertEquals("Morning News", text(root, R.id.mobiledetailitem_name));
        assertEquals(onAir.toString(), reads((ViewGroup) find(root, R.id.mobiledetailitem_availablefrom_container, null)));
        // The slot ends an hour after it began: a start of 08:40 gives AVAILABLE UNTIL: 09:40.
        assertEquals("AVAILABLE UNTIL: " + onAir.plusHours(1), text(root, R.id.detailfragment_baseinfo_available));
        assertTrue(find(root, 0, "HARBOUR TALK") != null && find(root, 0, "NIGHT JAZZ") != null);
        // its Watchlist and Rate buttons lie within the window, below the picture block with its on-air bar
        Host.seen(find(root, R.id.detailfragment_allbutton_watchlistbutton, null));
        Host.seen(find(root, R.id.detailfragment_allbutton_ratingbutton, null));
        Host.save(main, "live-programme");
    }

    /** Taps the channel page's play button, then Play livestream in its menu. */
    private static void playLive(View root) {
        Host.tap(find(root, R.id.categorylivefragment_play, null));
        assertTrue(Host.runUntil(() -> find(root, 0, "Play livestream") != null, 3000));
        tap(root, "Play livestream");
    }

    /**
     * Throws when the list is empty, so callers need at least one record of that kind.
     */
    private static String last(List<String> recorded) {
        return recorded.get(recorded.size() - 1);
    }

    /** The texts of a row as a user reads them: left to right, each beside the one before it on the same line. */
    private static String reads(ViewGroup row) {
        List<View> parts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Host.seen asserts that each child is visible, so a hidden part fails the read.
            parts.add(Host.seen(row.getChildAt(i)));
        }
        // Layout order, not child order, is what a user reads.
        parts.sort(Comparator.comparingInt(View::getLeft));
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            View part = parts.get(i), before = parts.get(Math.max(i - 1, 0));
            // For i = 0 there is no earlier part, so the check is skipped. Otherwise the part must
            // start at or after the previous right edge and overlap it vertically, and every child
            // must be a TextView.
            assertTrue(line + " " + ((TextView) part).getText(), i == 0 || part.getLeft() >= before.getRight() && part.getTop() < before.getBottom() && part.getBottom() > before.getTop());
            line.append(((TextView) part).getText());
        }
        return line.toString();
    }

    /**
     * Joins the hour and minute fields with a colon; LocalTime.parse needs two-digit fields, so 08
     * and 40 give 08:40.
     */
    private static LocalTime time(View scope, int hour, int minute) {
        return LocalTime.parse(text(scope, hour) + ":" + text(scope, minute));
    }
}
