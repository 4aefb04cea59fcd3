package evnotra.contract.view;

/**
 * View attached to a SearchPresenter2; nothing in the tree calls a member on it.
 */
public interface SearchView2 {
}
