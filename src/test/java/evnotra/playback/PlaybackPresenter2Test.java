/*
 * Checks that PlaybackPresenter2.setContent stores the item and asks its WatchListItemContract
 * view to bind it exactly once. The view is attached before setContent so that the bind reaches
 * it.
 */
package evnotra.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evnotra.account.PresenterTestApp;
import evnotra.contract.view.WatchListItemContract;
import evnotra.model.entity.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class PlaybackPresenter2Test {

    @Test
    public void settingTheItemBindsTheTile() {
        final int[] bound = {0};
        PlaybackPresenter2 presenter = new PlaybackPresenter2();
        presenter.setView(new WatchListItemContract() {
            public void bindContent() { bound[0]++; }
        });
        ContentItem item = new ContentItem();

        presenter.setContent(item);

        assertSame(item, presenter.getContent());
        assertEquals(1, bound[0]);
    }
}
