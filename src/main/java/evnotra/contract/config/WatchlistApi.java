/*
 * Watchlist contract. Items are added by URL and removed by title, and membership is checked by
 * item id. Size listeners are registered through setRetained and dropped through unregister.
 */
package evnotra.contract.config;

import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentItem2;

import java.util.ArrayList;

public interface WatchlistApi {
    void setRetained(SizeListener listener);

    void unregister(SizeListener listener);

    void refreshWatchlist();
    ArrayList<ContentItem2> getWatchlistItems();

    boolean containsItem(String itemId);

    void removeFromWatchlist(String title);

    /**
     * Same as the one-argument overload, with a SizeListener added as a second argument for this
     * call.
     */
    void removeFromWatchlist(String title, SizeListener cb);

    void addToWatchlist(String url, SizeListener cb);
}
