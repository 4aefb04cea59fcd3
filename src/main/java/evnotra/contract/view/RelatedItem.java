/*
 * Its getView returns another RelatedItem rather than an Android view.
 */
package evnotra.contract.view;

/**
 * A related-content entry that hands out the view showing it.
 */
public interface RelatedItem {
    RelatedItem getView();
}
