package evnotra.contract.view;

/**
 * View attached to a PlaylistPresenter; nothing in the tree calls a member on it.
 */
public interface PlaylistView {
}
