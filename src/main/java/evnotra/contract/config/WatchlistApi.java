package evnotra.contract.config;

import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentItem2;

import java.util.ArrayList;

/**
 * Watchlist access with listeners that can be global or keyed by an item id.
 */
public interface WatchlistApi {
    void refresh();

    void addListener(SizeListener listener);

    /**
     * Registers a listener for a single item id; remove it with the two-argument removeListener.
     */
    void addListener(String id, SizeListener listener);

    boolean isInWatchlist(String id);

    ArrayList<ContentItem2> getItems();

    void removeListener(SizeListener listener);

    void removeListener(String id, SizeListener listener);

    void remove(String id);

    void setRetained(SizeListener listener);

    void unregister(SizeListener listener);

    void refreshWatchlist();
    ArrayList<ContentItem2> getWatchlistItems();

    boolean containsItem(String itemId);

    void removeFromWatchlist(String title);

    void removeFromWatchlist(String title, SizeListener cb);

    void addToWatchlist(String url, SizeListener cb);
}
