/*
 * Extends ContentListContract with a search query, content requests by id, per-category available
 * items, ContentCollection filters, a RatingSummary of suggestions and a rating call, all reported
 * to a SeasonContract view.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.SeasonContract;

import java.util.ArrayList;

/**
 * Search results presenter; findAvailableItem looks an item up by node and item id.
 */
public interface SearchResultsPresenter extends ContentListContract {
    void setSearchQuery(String filter);
    void requestContent(String id);
    ContentItem2 findAvailableItem(String nodeId, String itemId);
    ArrayList<ContentItem2> getAvailableItems(String categoryId);
    ArrayList<ContentItem2> getResults();
    void setView(SeasonContract view);
    ArrayList<ContentCollection> getFilters();
    RatingSummary getSuggestions();
    /**
     * The rating is an int and the item is named by its external id.
     */
    void rateContent(int rating, String externalId);
}
