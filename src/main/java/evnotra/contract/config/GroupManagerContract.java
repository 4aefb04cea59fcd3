package evnotra.contract.config;

import evnotra.common.enums.ViewType;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;

/**
 * Grouped content with per-id selection, collections, a title and a view type.
 */
public interface GroupManagerContract {
    ArrayList<SelectableItem> getSelectableItems();

    void addLevelListener(LevelListener levelListener);

    /**
     * Selection is by item id; deselect reverses it.
     */
    void select(String itemId);

    ArrayList<ContentItem2> getItems();

    void removeLevelListener(LevelListener levelListener);

    void deselect(String itemId);

    ArrayList<ContentItem2> getSelectedItems();

    String getTitle();

    ArrayList<ContentCollection> getCollections();

    ViewType getViewType();
}
