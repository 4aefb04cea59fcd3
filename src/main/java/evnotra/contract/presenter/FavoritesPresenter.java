/*
 * Holds one ContentItem2 for a FavoritesView listener and inherits ActivityListener's members.
 * load, updateFavorite and refreshFavorites return nothing. resolveCode is the one call that turns
 * a message string into an int code.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.FavoritesView;

/**
 * Presenter of a favorites (watchlist) row. It is also the ActivityListener its playback passes
 * dialogs back through; updateFavorite takes the item id and removes the item from the watchlist.
 */
public interface FavoritesPresenter extends ActivityListener {
    void setListener(FavoritesView listener);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void load();
    int resolveCode(String message);
    void updateFavorite(String pageName);
    void refreshFavorites(String pageName);
}
