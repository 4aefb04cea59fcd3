package evnotra.contract.view;

/**
 * View attached to a BookmarkPresenter; nothing in the tree calls a member on it.
 */
public interface BookmarkView {
}
