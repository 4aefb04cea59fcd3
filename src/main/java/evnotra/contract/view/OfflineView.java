package evnotra.contract.view;

/**
 * View attached to an OfflinePresenter; nothing in the tree calls a member on it.
 */
public interface OfflineView {
}
