/*
 * Contract over one content group, loaded or selected by a String id. It exposes the group's
 * items, highlighted items, filters and containers as ArrayLists, along with its name and
 * ViewType. Level listeners are added and removed in pairs.
 */
package evnotra.contract.config;

import evnotra.common.enums.ViewType;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;

/**
 * One loaded group of content: its containers, items, filters, name and view type.
 */
public interface GroupManagerContract {

    ArrayList<ContentItem2> getAllItems();

    ViewType getViewType();

    void addListener(LevelListener listener);

    void removeListener(LevelListener listener);

    /**
     * Takes the same String group id as selectGroup below; the signatures alone do not show how
     * the two differ.
     */
    void loadGroup(String groupId);

    ArrayList<SelectableItem> getFilters();

    String getName();

    ArrayList<ContentItem2> getHighlightedItems();

    ArrayList<ContentCollection> getContainer();

    void selectGroup(String groupId);
}
