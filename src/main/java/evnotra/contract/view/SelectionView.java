package evnotra.contract.view;

/**
 * View attached to a SelectionPresenter; nothing in the tree calls a member on it.
 */
public interface SelectionView {
}
