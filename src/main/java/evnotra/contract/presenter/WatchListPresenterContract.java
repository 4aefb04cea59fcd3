/*
 * Holds one ContentItem2 for a WatchListItemContract view. handleAction takes an action with a
 * device id rather than a uuid. removeFromWatchlist takes an explicit id, so it is not tied to the
 * held item.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.WatchListItemContract;

/**
 * Presenter of a watchlist grid item (evnotra.playback.PlaybackPresenter2). tapPlay plays the
 * item (the grid item uses it for extras and specials); getUserId reads the session customer's id.
 */
public interface WatchListPresenterContract {
    void setView(WatchListItemContract view);
    ContentItem2 getContent();
    void setContent(ContentItem2 item);
    void handleAction(String action, String deviceId);
    void tapPlay();
    String getUserId();
    void removeFromWatchlist(String id);
}
