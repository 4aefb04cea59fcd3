/*
 * Checks that this package's ContentDetailPresenter returns a fallback item when both the item
 * passed to the load listener and the view model's current content carry the id used in the test.
 * It also checks that the listener clears messages once. The listener is built from the presenter,
 * the fallback and a MessageListener that counts clears.
 */
package evnotra.detail.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evnotra.account.PresenterTestApp;
import evnotra.contract.listener.MessageListener;
import evnotra.model.entity.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class ContentDetailPresenterTest {

    static ContentItem item(String id) {
        ContentItem item = new ContentItem();
        item.setContentItemId(id);
        return item;
    }

    /**
     * Counts onMessageCleared calls and ignores message text.
     */
    static final class Messages implements MessageListener {
        int cleared;
        public void onMessageCleared() { cleared++; }
        public void onMessage(String text) { }
    }

    @Test
    public void unretrievedContentIsReplacedByTheFallback() {
        ContentDetailPresenter presenter = new ContentDetailPresenter();
        ContentItem fallback = item("a1");
        Messages messages = new Messages();

        // The listener gets an item with this id first, and the view model's current content is
        // then set to a separate item with the same id.
        new ContentLoadListener(presenter, fallback, messages).onItem(item("00000000-0000-0000-0000-000000000000"));
        presenter.viewModel.currentContent = item("00000000-0000-0000-0000-000000000000");

        // getContent returns the fallback object itself, not the current content.
        assertSame(fallback, presenter.getContent());
        assertEquals(1, messages.cleared);
    }
}
