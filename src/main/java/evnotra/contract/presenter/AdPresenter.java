/*
 * Serves an AdData view several ContentItem2 lists, a current and a selected item and a
 * RatingSummary; it also loads or opens URLs, immediately or after a delay.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.AdData;

import java.util.ArrayList;

public interface AdPresenter {
    ArrayList<ContentItem2> getItems();
    ArrayList<ContentItem2> getFeaturedItems();
    ContentItem2 getCurrentItem();
    RatingSummary getRatingSummary();
    ContentItem2 getSelectedItem();
    ArrayList<ContentItem2> getRecentItems();
    ArrayList<ContentItem2> getPopularItems();
    void loadUrl(String url);
    /**
     * The signature takes the delay as an int but leaves its unit open.
     */
    void loadUrlDelayed(int delay, String url);
    void attachView(AdData adData);

    void setItem(ContentItem2 item);

    void openUrl(String url, boolean complete);
}
