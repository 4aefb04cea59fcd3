/*
 * Drives a detail view for a selected item: its content, its rating, recommendations and watchlist
 * state. loadItem fetches the content through a one-off listener. When that fires, it asks the
 * view for tips, makes this object the ContentService listener and requests the rating. The rating
 * then arrives in onContent as RATING_DOWNLOADED and is shown as progress. Watchlist changes go
 * through WatchlistManager with this object as the callback, and their results land in
 * onSizeChanged. detach unregisters and drops the view, which the asynchronous callbacks check
 * for.
 */
package evnotra.detail;

import evnotra.common.AppLog;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ResultCode;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.TrailerPresenter;
import evnotra.contract.view.TipsView2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.download.DownloadManager;
import evnotra.service.dialog.ServiceFactory;

import java.util.ArrayList;

public final class LiveParentViewModel implements SizeListener, ContentListener, TrailerPresenter {

	TipsView2 view;
	protected ContentItem2 currentItem;
	protected ArrayList<ContentItem2> items;

	StringProvider ratingRepository = StringResolver.getInstance();
	ContentService contentManager;
	ConnectivityChecker playbackManager;
	DialogSender watchlist;
	UserSession session;
	WatchlistApi catalog;


    public LiveParentViewModel() {

        watchlist = ServiceFactory.getDialogSender();
        session = AuthManager.getInstance();
        catalog = WatchlistManager.getInstance();
        contentManager = ContentService.getInstance();
        playbackManager = DownloadManager.getInstance();

    }

    @Override
	public final void loadItem(final ContentItem2 selectedItem) {

		this.currentItem = selectedItem;

        // Only an empty string skips the fetch; a null object URL still goes to fetchContent.
        if (!"".equals(currentItem.getObjectUrl())) {
            contentManager.fetchContent(this.currentItem.getObjectUrl(), new ContentListener() {

                @Override
                public final void onContent(NotificationType event) {
                    if (view != null) {
                        view.getTips();
                        // The shared listener field is switched to this object here, so the rating
                        // result reaches onContent below rather than the one-off listener.
                        contentManager.listener = LiveParentViewModel.this;
                        contentManager.fetchRating(String.valueOf(contentManager.currentContent.getExternalId()));
                    }
                }});
        } else {
            view.getTips();
        }
	}

	@Override
	public final void setItems(ArrayList<ContentItem2> items) {
		this.items = items;
		// The view is notified through detachView after each new list, just as when
		// recommendations arrive in onContent.
		this.view.detachView();
	}

	@Override
	public final ContentItem2 getCurrentItem() {
		return this.currentItem;
	}

	@Override
	public final ArrayList<ContentItem2> getItemList() {
		return this.items;
	}


	@Override
	public final void setView(TipsView2 view) {
		this.view = view;
	}

	@Override
	public final void detach() {
		catalog.unregister(this);
		this.view = null;
	}

    @Override
    public final boolean isFavorite(String id) {
        return catalog.containsItem(id);
    }

	@Override
	public final String getTrailerTitle() {
		// Returns the id of the currently signed-in customer.
		return session.getCustomer().getId();
	}

    @Override
    public final void addFavorite(String id) {
        // Both watchlist calls pass this object first to setRetained and then as the callback; the
        // outcome returns through onSizeChanged.
        catalog.setRetained(this);
        catalog.addToWatchlist(id, this);
    }

    @Override
    public final void removeFavorite(String id) {
        catalog.setRetained(this);
        catalog.removeFromWatchlist(id, this);
    }

    @Override
    public final ContentItem2 getLoadedItem() {
        return contentManager.currentContent;
    }

	@Override
	public final void onSizeChanged(int level) {
		switch (level) {
		// Result codes other than ERROR, ADDED and REMOVED are ignored.
		case ResultCode.ERROR:
            view.showError();
			break;
		case ResultCode.ADDED:
            view.onFavoriteAdded();
			break;
		case ResultCode.REMOVED:
            view.onFavoriteRemoved();
			break;
		default:
			break;
		}
	}


	@Override
	public final void onContent(NotificationType event) {
		switch (event) {
		case RATING_ADDED:
            // After a rating is added, the rating is fetched again so the view can show the
            // updated value. A missing current content or external id is only logged.
            if ((contentManager.currentContent != null) && (contentManager.currentContent.getExternalId() != null)) {
                contentManager.fetchRating(contentManager.currentContent.getExternalId());
            } else {
                AppLog.logError("LiveParentFragmentVM", "contentService.getContent() or contentService.getContent().getExternalId() is null");
            }

			break;
		case RATING_DOWNLOADED:
			// A NullPointerException, for example from a detached view or a missing rating, is
			// logged instead of being thrown.
			try {
                view.showProgress(contentManager.rating.getRating(),
                        contentManager.rating.getCount());
			} catch (NullPointerException ex) {
				AppLog.logError("LiveParentFragmentVM", String.valueOf(ex.getMessage()));
			}
			break;
        case RECOMMENDATION_DOWNLOADED:
            // Recommendations replace the current item list.
            items = contentManager.getRecommendations();
            if (view != null) {
                view.detachView();
            }
            break;
		default:
			break;
		}
	}
}
