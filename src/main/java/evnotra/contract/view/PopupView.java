package evnotra.contract.view;

/**
 * View attached to a PopupContract; nothing in the tree calls a member on it.
 */
public interface PopupView {
}
