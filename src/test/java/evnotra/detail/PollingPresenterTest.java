/*
 * Checks PollingPresenter's timed loading of the downloads list on Robolectric's main looper.
 * Attaching shows the list at once and keeps loading it while looper time passes, dismissing
 * refreshes the view, and detaching stops further loads.
 */
package evnotra.detail;

import static org.junit.Assert.assertEquals;

import evnotra.account.PresenterTestApp;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DownloadsView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class PollingPresenterTest {

    /**
     * Counts setDownloads and refresh calls instead of rendering anything.
     */
    static final class RecordingView implements DownloadsView {
        int shown;
        int refreshed;
        public void reset() { }
        public void setDownloads(ArrayList<DownloadItem2> downloads) { shown++; }
        public void refresh() { refreshed++; }
    }

    @Test
    public void pollsTheListWhileAViewIsAttached() {
        PollingPresenter presenter = new PollingPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        assertEquals(1, view.shown);

        // 500 ms of looper time brings a second load, and a further 60 s brings exactly one more.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, view.shown);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(3, view.shown);

        presenter.onDismiss();
        assertEquals(1, view.refreshed);

        presenter.detachView();
        // Two more minutes after detaching add no loads, so no poll reaches the detached view.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(3, view.shown);
    }
}
