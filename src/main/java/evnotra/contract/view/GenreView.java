package evnotra.contract.view;

/**
 * View attached to a GenrePresenter; nothing in the tree calls a member on it.
 */
public interface GenreView {
}
