package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.WatchListItemContract;

/**
 * Presenter of a watchlist grid item.
 */
public interface WatchListPresenterContract {
    void setView(WatchListItemContract view);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void handleAction(String action, String uuid);
    void openDetails();
    void resetRemoval();
    void removeFromWatchlist(String id);
}
