/*
 * When a content download notification arrives, copies the content service's current content into
 * the presenter's selected item and shows it in the presenter's view.
 */
package evnotra.playback;

import evnotra.common.enums.NotificationType;
import evnotra.contract.listener.ContentListener;

public final class DownloadedContentListener implements ContentListener
{
    final ItemActionPresenter presenter;

    public DownloadedContentListener(final ItemActionPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onContent(final NotificationType block) {
        // Every other notification type is ignored.
        if (block == NotificationType.CONTENT_DOWNLOADED) {
            presenter.selectedItem = this.presenter.contentService.currentContent;
            presenter.view.showItem(presenter.selectedItem);
        }
    }
}
