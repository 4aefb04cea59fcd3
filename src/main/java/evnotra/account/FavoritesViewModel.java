/*
 * Presenter for a single favorite item, holding that item and passing it on to playback, history,
 * watchlist and tracking services. The constructor gets each service once, creating a new play
 * controller and taking the shared instances for the rest. load() gives the current item and this
 * presenter to the play controller, so setItem must run before it. The forward methods pass
 * listeners straight to the view's add and remove hooks. The refresh method only sets analytics
 * page, category and subcategory values.
 */
package evnotra.account;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.FavoritesPresenter;
import evnotra.contract.view.FavoritesView;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.StringResolver;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

public final class FavoritesViewModel implements FavoritesPresenter
{
	ImageLoaderPresenter imageLoader;
	/**
	 * The view receiving add and remove requests; forwardAction and forwardEvent dereference it
	 * without a check, so setListener must be called first.
	 */
	private FavoritesView listener;
	PlaybackController favoritesLoader;
	private HistoryService historyManager;
	private WatchlistApi watchlistManager;
	private UserSession authManager;
	private ContentItem2 currentItem;

	public FavoritesViewModel()
	{
		imageLoader = ImageLoader.getInstance();
		favoritesLoader = new PlayController();
		historyManager = HistoryManager.getInstance();
		watchlistManager = WatchlistManager.getInstance();
		authManager = AuthManager.getInstance();
	}

	@Override
	public final void setListener(FavoritesView listener)
	{
		this.listener = listener;
	}

	@Override
	public final ContentItem2 getItem()
	{
		return currentItem;
	}

	@Override
	public final void setItem(ContentItem2 currentItem)
	{
		this.currentItem = currentItem;
	}

	@Override
	public final void load()
	{
		// The play controller gets this presenter as its callback target along with whatever item
		// is currently set, which may be null.
		favoritesLoader.onTapPlay(currentItem, this);
	}

	@Override
	public final int resolveCode(String message)
	{
		// Returns the watched percentage that the history service records for the given
		// identifier.
		return historyManager.getElapsedPercentage(message);
	}

	@Override
	public final void forwardAction(ItemSelectedListener listener)
	{
		this.listener.onAdd(listener);
	}

	@Override
	public final void forwardEvent(SkipListener listener)
	{
		this.listener.onRemove(listener);
	}

	@Override
	public final void updateFavorite(String pageName)
	{
		// Reads the customer id before removing, so a signed-in customer must be present here.
		authManager.getCustomer().getId();
		watchlistManager.removeFromWatchlist(pageName);
	}

	@Override
	public final void refreshFavorites(String pageName)
	{
		AdobeTrackingService.getInstance();
	    // The page name, a translated favorites category and an empty subcategory are set in turn
	    // on the shared tracking service.
	    AdobeTrackingService.setPageName(pageName);
	    AdobeTrackingService.getInstance();
	    AdobeTrackingService.setCategory(StringResolver.getInstance().translate("GO4_FAVORITES", null));
	    AdobeTrackingService.getInstance();
	    AdobeTrackingService.setSubCategory("");
	}
}
