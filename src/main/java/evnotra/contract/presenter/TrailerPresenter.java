package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.TipsView2;

import java.util.ArrayList;

/**
 * Trailer presenter: loads an item, keeps the item list and the favourite state of items.
 */
public interface TrailerPresenter {
    void loadItem(ContentItem2 selectedItem);
    void setItems(ArrayList<ContentItem2> items);
    ContentItem2 getCurrentItem();
    ArrayList<ContentItem2> getItemList();
    void setView(TipsView2 view);
    void detach();
    boolean isFavorite(String id);
    String getTrailerTitle();
    void addFavorite(String id);
    void removeFavorite(String id);
    ContentItem2 getLoadedItem();
}
