package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.DetailListener;

import java.util.ArrayList;

/**
 * Catalog presenter; it keeps separate recent, popular and featured lists.
 */
public interface CatalogPresenter {
    RatingSummary getRatingSummary();
    ContentItem2 getSelectedItem();
    ContentItem2 getCurrentItem();
    void loadCollection(String collection);
    void setGenre(String genre);
    void setOrientation(String orientation);
    ArrayList<ContentItem2> getItems();
    ArrayList<ContentItem2> getRecentItems();
    ArrayList<ContentItem2> getPopularItems();
    ArrayList<ContentItem2> getFeaturedItems();
    /**
     * Takes an int method together with a sort string.
     */
    void sort(int method, String sort);
    void attachView(DetailListener detailListener);
}
