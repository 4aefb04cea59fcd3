package evnotra.contract.view;

/**
 * View attached to an ActivityPresenter2; nothing in the tree calls a member on it.
 */
public interface ActivityView {
}
