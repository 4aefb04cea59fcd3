package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.TipsProvider;

import java.util.ArrayList;

/**
 * Tab-scoped data model; the tab id is set and read through setTabId and getTabId.
 */
public interface DataModel {
    String getTabId();
    ArrayList<SelectableItem> getSelectableItems();
    ArrayList<ContentItem2> getItems();
    void select(String selectionId);
    /**
     * Binds a TipsProvider as this model's view.
     */
    void attachView(TipsProvider tipsProvider);
    void setTabId(String tabId);
}
