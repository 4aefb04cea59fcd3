/*
 * Checks one tick of PositionTimerTask while the model is casting. The remote position comes from
 * a proxied CastSession placed on the ChromecastManager singleton, and the controls are a proxy
 * that records the positions passed to setPlaybackPosition. The main looper is idled after run, so
 * any work the task posted there has happened before the checks.
 */
package evnotra.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evnotra.contract.view.AdPlaybackController;
import evnotra.model.entity.ContentItem;
import evnotra.service.chromecast.CastSession;
import evnotra.service.chromecast.ChromecastManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = evnotra.account.PresenterTestApp.class)
public class PositionTimerTaskTest {

    /** While casting (state 4) a tick takes the remote position in ms as whole seconds into the item and the controls. */
    @Test
    public void tickCopiesRemotePositionInSeconds() {
        final List<Object> shown = new ArrayList<>();
        PlayerViewModel model = new PlayerViewModel(true);
        model.playerState = 4;
        model.contentItem = new ContentItem();
        model.chromecastManager = ChromecastManager.getInstance();
        // Only getCurrentPosition gives a value, 90500 ms; every other session call returns null.
        model.chromecastManager.session = (CastSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CastSession.class}, (p, m, a) -> m.getName().equals("getCurrentPosition") ? 90500L : null);
        model.playerControls = (AdPlaybackController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdPlaybackController.class}, (p, m, a) -> {
                    if (m.getName().equals("setPlaybackPosition")) shown.add(a[0]);
                    return null;
                });

        new PositionTimerTask(model, (byte) 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // 90500 ms is 90.5 s, cut to 90 whole seconds, and that same 90 lands in seekTarget, in
        // the item and in the single setPlaybackPosition call.
        assertEquals(90, model.seekTarget);
        assertEquals(90, ((ContentItem) model.contentItem).getTrackPosition());
        assertEquals(List.of(90), shown);
    }
}
