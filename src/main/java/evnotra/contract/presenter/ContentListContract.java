/*
 * Declares a search-style presenter bound to a SeasonContract view. It offers a query filter,
 * content requests by id, lookups of available items by node and item id or by category, the
 * results, the filters, suggestions as a RatingSummary, and rating by external id.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.SeasonContract;
import java.util.ArrayList;

/**
 * SearchResultsPresenter under the name the live screen gives it (same members).
 */
public interface ContentListContract {
    void setView(SeasonContract view);
    void setSearchQuery(String filter);
    void requestContent(String id);
    ContentItem2 findAvailableItem(String nodeId, String itemId);
    ArrayList<ContentItem2> getAvailableItems(String categoryId);
    ArrayList<ContentItem2> getResults();
    ArrayList<ContentCollection> getFilters();
    RatingSummary getSuggestions();
    void rateContent(int rating, String externalId);
}
