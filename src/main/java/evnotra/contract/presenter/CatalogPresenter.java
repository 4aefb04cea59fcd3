/*
 * Catalog presenter for a DetailListener view: it loads content by item id, exposes a current and
 * a selected item and a RatingSummary section, and records ratings.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.DetailListener;

import java.util.ArrayList;

/**
 * Catalog presenter; it keeps separate recent, catalog, popular and featured lists.
 */
public interface CatalogPresenter {
    ContentItem2 getSelectedItem();
    void loadContent(String itemId);
    void addRating(String contentId);
    ContentItem2 getCurrentItem();
    ArrayList<ContentItem2> getRecentItems();
    ArrayList<ContentItem2> getCatalogItems();
    ArrayList<ContentItem2> getFeaturedItems();
    ArrayList<ContentItem2> getPopularItems();
    void setView(DetailListener view);
    RatingSummary getCatalogSection();
    /**
     * Unlike addRating, this variant also carries an int score and names the item by its external
     * id.
     */
    void addRatingWithScore(int score, String externalId);
    void sendRating(String id);
}
