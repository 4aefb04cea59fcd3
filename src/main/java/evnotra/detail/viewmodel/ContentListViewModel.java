/*
 * Holds the selection and the content lists of a detail screen and tells a DetailContract callback
 * about changes. Setting the selected item, episodes or seasons notifies the callback, while
 * favorites and history are stored without notice and must be read back. Episode and season loads
 * go through the WatchlistManager singleton with this object as listener, and result codes arrive
 * in onSizeChanged as retrieved or failed events. The download entry for the selection is looked
 * up in the DownloadManager list.
 */
package evnotra.detail.viewmodel;

import evnotra.common.enums.ResultCode;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.PlaylistService;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.presenter.HomePresenter;
import evnotra.contract.view.DetailContract;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.PushManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.download.DownloadManager;

import java.util.ArrayList;

public final class ContentListViewModel implements SizeListener, HomePresenter {
    /**
     * These lists are set from outside and returned as they are; the setters keep the caller's
     * list instance.
     */
    protected ArrayList<ContentItem2> history;
    protected ArrayList<ContentItem2> favorites;
    protected ArrayList<ContentItem2> episodes;
    protected ArrayList<ContentItem2> seasons;
    protected ContentItem2 selectedItem;
    private DetailContract callback;
    WatchlistApi contentService = WatchlistManager.getInstance();
    AppConfig downloadService = ConfigurationService.getInstance();
    GroupService ratingService = GroupsRepository.getInstance();
    UserSession sessionService = AuthManager.getInstance();
    StringProvider userService = StringResolver.getInstance();
    DialogSender deviceService = ServiceFactory.getInstance();
    ConnectivityChecker catalogService = DownloadManager.getInstance();
    PlaylistService playlistService = new PushManager();

    public ContentListViewModel() {
    }

    @Override
    public final void setSelectedItem(ContentItem2 item) {
        this.selectedItem = item;
        // Each notification is guarded, so a setter called before setCallback or after clear just
        // stores the value.
        if (callback != null) {
        	callback.onSelectedItemChanged();
        }
    }

    @Override
    public final void setEpisodes(ArrayList<ContentItem2> episodes) {
        this.episodes = episodes;
        if (callback != null) {
            callback.onEpisodesChanged();
        }
    }

    @Override
    public final ArrayList<ContentItem2> getSeasons() {
        return seasons;
    }

    @Override
    public final void setSeasons(ArrayList<ContentItem2> seasons) {
        this.seasons = seasons;
        if (callback != null) {
            callback.onSeasonsChanged();
        }
    }

    @Override
    public final ContentItem2 getSelectedItem() {
        return selectedItem;
    }

    @Override
    public final ArrayList<ContentItem2> getEpisodeList() {
        return episodes;
    }

    @Override
    public final void setFavorites(ArrayList<ContentItem2> favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void clear() {
        this.callback = null;
        // The callback is dropped before this object is handed to setRetained, so any result code
        // arriving afterwards reaches onSizeChanged with no callback and is ignored.
        this.contentService.setRetained(this);
    }

    @Override
    public final void setHistory(ArrayList<ContentItem2> history) {
        this.history = history;
    }

    @Override
    public final void loadEpisodes(String id) {
        // Both loads follow the same order: remove this object's earlier registration, then issue
        // the request with this object as its listener.
        this.contentService.unregister(this);
        this.contentService.addToWatchlist(id, this);
    }

    @Override
    public final void loadSeasons(String id) {
        this.contentService.unregister(this);
        this.contentService.removeFromWatchlist(id, this);
    }

    @Override
    public final DownloadItem2 getHomeFeature() {
        // Returns the first downloadable item whose content id equals the selected item's id, or
        // null if none matches; selectedItem must be set. With downloads for A, B and C and B
        // selected, the second entry is returned.
        for (DownloadItem2 item : catalogService.getDownloadableItems()) {
            if (item.getContentItem().getId().equals(selectedItem.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final ArrayList<ContentItem2> getFavorites() {
        return favorites;
    }

    @Override
    public final ArrayList<ContentItem2> getHistory() {
        return history;
    }

    @Override
    public final void setCallback(DetailContract callback) {
        this.callback = callback;
    }

    @Override
    public final void onSizeChanged(int code) {
        // Any other code matches no case and is ignored.
        switch (code) {
            case ResultCode.RETRIEVED:
                if (callback != null) {
                    callback.onContentRetrieved();
                }
                break;
            case ResultCode.RETRIEVE_FAILED:
                if (callback != null) {
                	callback.onRetrieveError();
                }
                break;
        }
    }
}
