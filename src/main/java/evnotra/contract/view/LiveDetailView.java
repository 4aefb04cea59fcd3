package evnotra.contract.view;

/**
 * The live detail screen; nothing in the tree calls a member on it.
 */
public interface LiveDetailView {
}
