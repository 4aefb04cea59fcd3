package evnotra.contract.presenter;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.SeasonContract;

import java.util.ArrayList;

/**
 * Search results presenter; findItem matches on both URL and title.
 */
public interface SearchResultsPresenter {
    ContentItem2 findItem(String url, String title);
    RatingSummary getRatingSummary();
    ArrayList<ContentItem2> getItems();
    ArrayList<ContentItem2> getItemsForUrl(String url);
    void setParent(String parent);
    void load(String url);
    ArrayList<ContentCollection> getCollections();
    /**
     * Shows a message from an int code and a subtitle.
     */
    void showMessage(int code, String subtitle);

    void attachView(SeasonContract seasonContract);

}
