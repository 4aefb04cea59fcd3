package evnotra.contract.view;

/**
 * View attached to a ProfileEditorPresenter; nothing in the tree calls a member on it.
 */
public interface ProfileView {
}
