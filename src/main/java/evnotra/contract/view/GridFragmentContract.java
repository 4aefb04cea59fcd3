/*
 * Implementers supply only onItem from ItemListener; the two defaults are aliases, so a caller may
 * use any of the three names and reach the same code.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

/**
 * Screen of a grid of items: a tapped item of the grid is opened through onItem.
 */
public interface GridFragmentContract extends ItemListener {
    /**
     * The same request as onItem: the item is opened.
     */
    default void onItemSelected(ContentItem2 item) {
        onItem(item);
    }

    /**
     * The same request as onItem: the item is opened.
     */
    default void openItem(ContentItem2 item) {
        onItem(item);
    }
}
