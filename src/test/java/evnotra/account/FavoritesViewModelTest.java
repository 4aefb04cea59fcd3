/*
 * Robolectric test that FavoritesViewModel hands the listeners given to forwardAction and
 * forwardEvent, unchanged, to its FavoritesView's onAdd and onRemove.
 */
package evnotra.account;

import static org.junit.Assert.assertSame;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.view.FavoritesView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class FavoritesViewModelTest {

    @Test
    public void playbackDialogsAreForwardedToTheRow() {
        final Object[] got = new Object[2];
        FavoritesViewModel presenter = new FavoritesViewModel();
        // The anonymous view records what it receives, so the test can check identity.
        presenter.setListener(new FavoritesView() {
            public void onAdd(ItemSelectedListener listener) { got[0] = listener; }
            public void onRemove(SkipListener listener) { got[1] = listener; }
        });
        // Dynamic proxies make listener instances whose every method returns null; only their
        // identity is checked.
        ItemSelectedListener action = (ItemSelectedListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ItemSelectedListener.class}, (p, m, a) -> null);
        SkipListener event = (SkipListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SkipListener.class}, (p, m, a) -> null);

        presenter.forwardAction(action);
        presenter.forwardEvent(event);

        // assertSame checks that the very same objects arrive, not equal copies.
        assertSame(action, got[0]);
        assertSame(event, got[1]);
    }
}
