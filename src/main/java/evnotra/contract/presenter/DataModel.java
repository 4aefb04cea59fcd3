package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.TipsProvider;

import java.util.ArrayList;

/**
 * Filtered data model with seasons and items, bound to a TipsProvider.
 */
public interface DataModel {
    void setFilter(String filter);
    void setView(TipsProvider view);
    ArrayList<SelectableItem> getSeasons();
    ArrayList<ContentItem2> getItems();
    String getTitle();
    void search(String groupUrl);
}
