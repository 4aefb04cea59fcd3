/*
 * Tracks one item and whether the user's watchlist holds it. setElement recomputes the flag on
 * every call, so it reflects the latest item; size change callbacks are received and ignored.
 */
package evnotra.playback;

import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ElementHolder;
import evnotra.contract.view.RelatedItem;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.WatchlistManager;

public final class ItemStatePresenter implements SizeListener, ElementHolder
{
    private UserSession authManager;
    /**
     * True when the watchlist contained the current item's id at the moment setElement ran.
     */
    private boolean isInCollection;
    private WatchlistApi watchlistManager;
    private ContentItem2 item;
    private RelatedItem view;
    
    public ItemStatePresenter() {
        super();
        watchlistManager = WatchlistManager.getInstance();
        this.authManager = AuthManager.getInstance();
    }

    @Override
    public void attachView(final RelatedItem view) {
        this.view = view;
    }

    @Override
    public ContentItem2 getElement() {
        return item;
    }

    @Override
    public void setElement(final ContentItem2 item) {
        this.item = item;
        // The item must be non-null; the watchlist is queried by its id.
        if (watchlistManager.containsItem(item.getId())) {
            this.isInCollection = true;
        } else {
            this.isInCollection = false;
        }
    }

    @Override
    public void onSizeChanged(final int size) { }
}
