package evnotra.contract.view;

/**
 * View attached to a ProgramPresenter; nothing in the tree calls a member on it.
 */
public interface ProgramView {
}
