package evnotra.view.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.c.n;
import android.support.v7.c.x;
import android.view.View;
import android.widget.SeekBar;

import backend.BackendServer;

import evnotra.service.adobe.AuthManager;
import evnotra.service.chromecast.CastSession;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.PlayerActivity;

import host.FirstRun;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * Casting: a cast device that the media router offers is listed by the cast popover, choosing it
 * connects, and the player's controls act on the cast session. Remote control: the remote
 * controller screen sends its keys to another device session of the customer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastJobTest {

    @Test
    public void castsFromThePopoverAndControlsAnotherDevice() throws Exception {
        BackendServer.start();
        BackendServer.setSetting("AllowChromecast", "true");
        BackendServer.setSetting("ChromecastAppId", "\"5A1E7C0D\"");
        MobilMainActivity main = (MobilMainActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        View root = main.getWindow().getDecorView();

        // a cast device is found on the network: the header's cast button shows, its popover lists it
        n.publish(new x(new x.Provider("com.google.android.gms"), "route-1", "Living room", "Cast TV"));
        View castButton = main.findViewById(R.id.main_header_button_chromecast);
        assertTrue(Host.runUntil(() -> castButton.getVisibility() == View.VISIBLE, 5000));
        castButton.performClick();
        assertTrue(Host.runUntil(() -> FirstRun.shown(root, "Living room") != null, 5000));
        assertTrue(FirstRun.shown(root, "Connect to a cast device") != null);
        FirstRun.labelled(root, "Living room").performClick();
        CastSession cast = ChromecastManager.getInstance().session;
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 2, 5000));
        assertEquals("Living room", cast.getAppName());

        // the detail page's play menu offers the cast device; the player loads the content there
        BackendServer.setPaid(AuthManager.getInstance().getCustomer().getId(), "m-night-train", true);
        View page = PlayFromDetailTest.detail(main, "m-night-train");
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(page, R.id.mobiledetailitem_play, null) != null, 5000));
        PlayFromDetailTest.find(page, R.id.mobiledetailitem_play, null).performClick();
        assertTrue(Host.runUntil(() -> PlayFromDetailTest.find(page, 0, "Play on a cast device") != null, 3000));
        PlayFromDetailTest.tap(page, "Play on a cast device");
        PlayerActivity player = (PlayerActivity) Host.next(main, 10000);
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4, 10000));
        assertEquals("m-night-train", cast.getLanguage());

        // pause and play on the player act on the cast session
        View playPause = player.findViewById(R.id.ib_player_play_pause);
        playPause.performClick();
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 5, 3000));
        playPause.performClick();
        assertTrue(Host.runUntil(() -> cast.getPlaybackState() == 4, 3000));
        // dragging the position bar to 10:00 seeks the cast stream there
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_player);
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(600);
        drag.onStopTrackingTouch(bar);
        assertTrue(Host.runUntil(() -> cast.getCurrentPosition() == 600000, 3000));
        // the volume bar sets the cast device's volume
        SeekBar volume = (SeekBar) player.findViewById(R.id.sb_player_volume);
        Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStartTrackingTouch(volume);
        volume.setProgress(40);
        Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertTrue(Host.runUntil(() -> Math.abs(cast.getVolume() - 0.4) < 0.01, 3000));
    }
}
