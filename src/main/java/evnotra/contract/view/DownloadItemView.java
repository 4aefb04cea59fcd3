package evnotra.contract.view;

/**
 * View attached to a DownloadPresenter; nothing in the tree calls a member on it.
 */
public interface DownloadItemView {
}
