/*
 * Drives the app under Robolectric to download a paid movie from its detail page, follow the
 * download through to its list, play it and remove it, and to check that an unpaid download is
 * refused. Both tests count BackendServer's "download" records before tapping Download, so that
 * PlayFromDetailTest.since sees only the records from that tap on. storage must run before the
 * tap, because it mounts the storage and wires the service the app binds to. The paid test then
 * runs listsAndPlays and removes in that order, and both work on the downloads list left open.
 */
package evnotra.view.fragment.detail;

import static evnotra.view.fragment.detail.PlayFromDetailTest.detail;
import static evnotra.view.fragment.detail.PlayFromDetailTest.find;
import static evnotra.view.fragment.detail.PlayFromDetailTest.signedIn;
import static evnotra.view.fragment.detail.PlayFromDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import backend.BackendServer;

import evnotra.service.adobe.AuthManager;
import evnotra.service.download.DownloadNotificationService;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.PlayerActivity;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import hu.hbo.evnotra.R;

/** Download on a detail page of the main screen; the download shows in the downloads list and plays from there; an unpaid one is refused with a message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadFromDetailTest {

    @Test
    public void downloadsFromTheDetailPage() throws Exception {
        MobilMainActivity main = signedIn();
        // Marking m-harbour paid for this customer lets the backend allow both the download and
        // the licence asserted below; the refusal test leaves its item unpaid.
        BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-harbour", true);
        storage(main);
        View page = detail(main, "The Quiet Harbour", 0);
        // The download button may appear after the page's name, so the test waits up to 5 s for it
        // rather than tapping at once.
        assertTrue(Host.runUntil(() -> find(page, R.id.detailfragment_allbutton_downloadbutton, null) != null, 5000));
        // Counting before the tap lets since skip earlier records: with 3 earlier lines, only
        // lines from index 3 on are checked.
        int downloads = BackendServer.recorded("download").size();
        Host.tap(find(page, R.id.detailfragment_allbutton_downloadbutton, null));
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda set a flag that a local could not hold, and |= keeps
        // a match from any poll true even if the notification goes away later.
        boolean[] noted = new boolean[1];
        assertTrue(Host.runUntil(() -> {
            for (Notification n : shadowOf(notes).getAllNotifications()) {
                // String.valueOf turns a missing text extra into "null", so a notification without
                // text fails to match instead of throwing.
                noted[0] |= "The Quiet Harbour".equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));
            }
            // Polling ends once the button reads Downloaded, within 15 s, and notifications are
            // checked on every poll until then.
            return "Downloaded".equals(PlayFromDetailTest.text(page, R.id.detailfragment_allbutton_downloadbutton));
        }, 15000));
        // while it downloaded, the notification named the item; the backend gave the download and its licence
        assertTrue(noted[0]);
        String customer = AuthManager.getInstance().getCustomer().getId();
        // The filtered records must be exactly these two, in this order, so a repeated Add or a
        // missing License fails.
        assertEquals(List.of("Add " + customer + " m-harbour", "License " + customer + " m-harbour"), PlayFromDetailTest.since(downloads, "download", customer));
        // the downloads list shows it with the time left to watch it
        Host.tap(find(main.getWindow().getDecorView(), R.id.main_header_button_downloads, null));
        View root = main.getWindow().getDecorView();
        listsAndPlays(main, root);
        // back on the list, the header's downloads button turns on removing; the item asks, then goes
        Host.runUntil(() -> false, 1000);
        Host.seen(find(root, R.id.download_item_title, null));
        Host.save(main, "downloads");
        Host.tap(find(root, R.id.main_header_button_downloads, null));
        // removes waits for the close button that this second tap brings up.
        removes(root, downloads, customer);
    }

    /** Download of an unpaid item on Wi-Fi: the stand-in refuses it, and the screen tells why. */
    @Test
    public void refusesAnUnpaidDownload() throws Exception {
        MobilMainActivity main = signedIn();
        storage(main);
        View page = detail(main, "Orchard Summer", 1);
        assertTrue(Host.runUntil(() -> find(page, R.id.detailfragment_allbutton_downloadbutton, null) != null, 5000));
        String customer = AuthManager.getInstance().getCustomer().getId();
        int downloads = BackendServer.recorded("download").size();
        Host.tap(find(page, R.id.detailfragment_allbutton_downloadbutton, null));
        // The refusal message is looked up by its text within the detail page itself.
        assertTrue(Host.runUntil(() -> find(page, 0, "This content has not been paid for.") != null, 10000));
        Host.seen(find(page, 0, "This content has not been paid for."));
        // A refusal leaves a single record marked refused and no License record.
        assertEquals(List.of("Add " + customer + " m-orchard refused"), PlayFromDetailTest.since(downloads, "download", customer));
    }

    /** The device has mounted storage with 8 GB free, and starts the app's download service when the app binds it. */
    static void storage(Activity main) {
        // The mounted state and the stats are set on Robolectric's shadows, which answer the app's
        // storage queries.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The total, free and available block counts are equal, so the whole volume reads as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 2_000_000, 2_000_000);
        Intent bind = new Intent(main, DownloadNotificationService.class);
        // By default Robolectric's bindService gets no binder; registering the binder of a created
        // DownloadNotificationService under its component connects the app's bind to that service.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(DownloadNotificationService.class, bind).create().get().onBind(bind));
    }

    /**
     * The downloads list shows The Quiet Harbour with the time left to watch it; played from the
     * list, the downloaded copy plays and nothing is streamed; the player closes.
     */
    static void listsAndPlays(Activity main, View root) throws Exception {
        assertTrue(Host.runUntil(() -> find(root, R.id.download_item_title, null) != null, 5000));
        assertEquals("The Quiet Harbour", text(root, R.id.download_item_title));
        // The status must read 29 days and 20 to 29 hours, e.g. "29 days 23 hours left"; on
        // failure the message shows the actual text.
        assertTrue(text(root, R.id.download_item_status), text(root, R.id.download_item_status).matches("29 days 2\\d hours left"));
        Host.tap(find(root, R.id.download_item_play, null));
        assertTrue(Host.runUntil(() -> find(root, 0, "Play movie") != null, 3000));
        PlayFromDetailTest.tap(root, "Play movie");
        PlayerActivity player = PlayFromDetailTest.player(main);
        View screen = player.getWindow().getDecorView();
        // 1:42:00 on the right is the length the player shows once it has loaded the copy.
        assertTrue(Host.runUntil(() -> "1:42:00".equals(text(screen, R.id.tv_player_position_right)), 10000));
        PlayFromDetailTest.idle(8);
        // Eight seconds of looper time must move the left position off 00:00, showing that
        // playback runs.
        assertTrue(!"00:00".equals(text(screen, R.id.tv_player_position_left)));
        // No recorded request names the stream path of m-harbour, so the picture came from the
        // downloaded file.
        assertTrue(BackendServer.recorded("request").stream().noneMatch(r -> r.contains("/media/stream/m-harbour")));
        player.onBackPressed();
        Host.back(main);
    }

    /** The item's close button asks, and yes removes it from the list and from the stand-in. */
    static void removes(View root, int downloads, String customer) throws Exception {
        assertTrue(Host.runUntil(() -> find(root, R.id.download_item_close, null) != null, 3000));
        Host.tap(find(root, R.id.download_item_close, null));
        assertTrue(Host.runUntil(() -> find(root, R.id.download_item_popup_button_yes, null) != null, 3000));
        assertEquals("Are you sure you want to delete this download?", text(root, R.id.download_item_popup_text));
        Host.tap(find(root, R.id.download_item_popup_button_yes, null));
        // The item's row must disappear within 10 s of confirming.
        assertTrue(Host.runUntil(() -> find(root, R.id.download_item_title, null) == null, 10000));
        // Index 2 is the third record, so the removal must come right after the Add and License of
        // this download.
        assertEquals("Remove " + customer + " m-harbour", PlayFromDetailTest.since(downloads, "download", customer).get(2));
    }
}
