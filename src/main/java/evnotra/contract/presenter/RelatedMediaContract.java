package evnotra.contract.presenter;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.RelatedMediaFragmentContract;

import java.util.ArrayList;

/**
 * Holds three separate lists: items, related items and collections.
 */
public interface RelatedMediaContract {
    ArrayList<ContentItem2> getItems();

    void attachView(RelatedMediaFragmentContract relatedMediaFragmentContract);

    /**
     * Each setter replaces only its own list; the other two lists stay as they were.
     */
    void setItems(ArrayList<ContentItem2> list);

    ArrayList<ContentItem2> getRelatedItems();

    void setRelatedItems(ArrayList<ContentItem2> list);

    ArrayList<ContentCollection> getCollections();

    void setCollections(ArrayList<ContentCollection> list);
}
