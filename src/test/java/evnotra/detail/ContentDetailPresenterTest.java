/*
 * Tests ContentDetailPresenter on Robolectric with its collaborators set directly as fields. The
 * first test stands in for the content source and the view with anonymous stubs and fires onReady
 * as the resolver would. The second loads a Session and checks how the episode arrows are shown.
 */
package evnotra.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;

import evnotra.account.PresenterTestApp;
import evnotra.contract.config.OfflineController;
import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.ContentItemContract;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.RemoteControllerContract;
import evnotra.contract.view.DisplayStyle;
import evnotra.model.entity.ContentItem;
import evnotra.model.push.entity.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class ContentDetailPresenterTest {

    @Test
    public void readyResolverItemBecomesTheShownContent() {
        final ContentItem item = new ContentItem();
        final int[] shown = {0};
        ContentDetailPresenter presenter = new ContentDetailPresenter();
        // Only getItem matters here, since onReady takes the item from it; the other methods are
        // left empty.
        presenter.contentSource = new OfflineController() {
            public ContentItemContract getItem() { return item; }
            public void setCallback(ReadyListener readyListener) { }
            public void resolveNextItem(String itemId) { }
        };
        presenter.view = new DisplayStyle() {
            public RemoteControllerContract getViewModel() { return null; }
            public RemoteControllerContract getHost() { return null; }
            public void onDeviceSelected(DeviceEntry device) { }
            public void onContentLoaded() { }
            // Counts calls so the test can check that onReady asks for the content to be shown
            // exactly once.
            public void showContent() { shown[0]++; }
        };

        presenter.onReady();

        assertSame(item, presenter.getContent());
        assertEquals(1, shown[0]);
    }

    @Test
    public void aDeviceWithTheEmptyMediaIdLeavesBothEpisodeArrowsHidden() {
        Session device = new Session();
        device.setMediaId("00000000-0000-0000-0000-000000000000");
        // ImageView needs a context, which Robolectric's application supplies.
        ImageView previous = new ImageView(RuntimeEnvironment.getApplication());
        ImageView next = new ImageView(RuntimeEnvironment.getApplication());
        ContentDetailPresenter presenter = new ContentDetailPresenter();

        // No view or content source is set in this test, so loadContent and updateNavigation run
        // without them.
        presenter.loadContent(device);
        presenter.updateNavigation(previous, next);

        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
    }
}
