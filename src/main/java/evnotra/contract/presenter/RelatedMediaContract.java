/*
 * Feeds a RelatedMediaFragmentContract view; items come in through onItemsLoaded, while recent
 * items and ContentCollection categories have plain setters.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.RelatedMediaFragmentContract;

import java.util.ArrayList;

/**
 * Holds three separate lists: items, recent items and categories.
 */
public interface RelatedMediaContract {
    void setView(RelatedMediaFragmentContract view);
    ArrayList<ContentItem2> getItems();
    /**
     * Named as a callback rather than a setter, yet it is the only method here that takes the main
     * item list in.
     */
    void onItemsLoaded(ArrayList<ContentItem2> items);
    ArrayList<ContentItem2> getRecentItems();
    void setRecentItems(ArrayList<ContentItem2> recentItems);
    ArrayList<ContentCollection> getCategories();
    void setCategories(ArrayList<ContentCollection> categories);
}
