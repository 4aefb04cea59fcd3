package evnotra.contract.view;

/**
 * View attached to a LoginPresenter; nothing in the tree calls a member on it.
 */
public interface LoginScreenView {
}
