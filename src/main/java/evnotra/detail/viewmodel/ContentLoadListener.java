/*
 * Handles a loaded content item for a ContentDetailPresenter by storing it as the presenter's
 * placeholder and reporting through a MessageListener. A not-retrieved item is replaced by the
 * fallback given at construction; with no fallback, a translated retrieval error is shown instead.
 */
package evnotra.detail.viewmodel;

import evnotra.contract.listener.ItemListener;
import evnotra.contract.listener.MessageListener;
import evnotra.contract.model.ContentItem2;
import evnotra.service.StringResolver;

public final class ContentLoadListener implements ItemListener {
    final ContentDetailPresenter presenter;
    final ContentItem2 fallback;
    final MessageListener messages;

    public ContentLoadListener(ContentDetailPresenter presenter, ContentItem2 fallback, MessageListener messages) {
        super();
        this.presenter = presenter;
        this.fallback = fallback;
        this.messages = messages;
    }

    @Override
    public final void onItem(ContentItem2 item) {
        // Set before the check, so on the error path the not-retrieved item stays as the
        // placeholder.
        presenter.placeholder = item;
        // an all-zero id marks content that could not be retrieved
        if (item.getId().trim().equals("00000000-0000-0000-0000-000000000000")) {
            if (fallback == null) {
                this.messages.onMessage(StringResolver.getInstance().translate("GO4_ERROR_CONTENT_RETRIEVE", null));
                return;
            }
            presenter.placeholder = fallback;
        }
        this.messages.onMessageCleared();
    }
}
