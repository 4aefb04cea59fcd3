package evnotra.playback2;

import evnotra.common.enums.ContentBlock;
import evnotra.contract.listener.ContentListener;

public final class DownloadedContentListener implements ContentListener
{
    final ItemActionPresenter presenter;

    public DownloadedContentListener(final ItemActionPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onContent(final ContentBlock block) {
        // Only the downloaded block updates the selection, to the content service's current
        // content.
        if (block == ContentBlock.CONTENT_DOWNLOADED) {
            presenter.selectedItem = this.presenter.downloadService.currentContent;
            presenter.view.setItem(presenter.selectedItem);
        }
    }
}
