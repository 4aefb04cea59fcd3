package evnotra.contract.listener;

import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;

/**
 * Access point for retrieving items from some associated data set.
 */
public interface ItemsProvider
{
    /**
     * Gets the list of items.
     */
    ArrayList<SelectableItem> getItems();

    /**
     * Gets the currently selected item.
     */
    SelectableItem getCurrentItem();
}
