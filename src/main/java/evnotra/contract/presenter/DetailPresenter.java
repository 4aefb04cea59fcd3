/*
 * Detail presenter holding one ContentItem2 and a list of items, with subscription state keyed by
 * content id, a favourite flag, a watchlist add and two separate listener slots.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DetailContract2;
import evnotra.contract.view.DetailListener2;

import java.util.ArrayList;

/**
 * Detail presenter; getRating returns a DownloadItem2.
 */
public interface DetailPresenter {
    ContentItem2 getContent();
    void setContent(ContentItem2 content);
    ArrayList<ContentItem2> getItems();
    void setItems(ArrayList<ContentItem2> ofItems);
    void setListenerGroup(DetailContract2 listener);
    void refreshDetail();
    /**
     * subscribe, unsubscribe and isSubscribed all key on the same content id string.
     */
    void subscribe(String contentId);
    void unsubscribe(String contentId);
    boolean isSubscribed(String contentId);
    String getDetailTitle();
    boolean isFavorite();
    void addToWatchlist(ContentItem2 item);
    DownloadItem2 getRating();
    void setSecondaryListener(DetailListener2 listener);
}
