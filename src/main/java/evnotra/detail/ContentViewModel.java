/*
 * Backs a detail screen for one content item. It holds the selected item and an item list, takes
 * the watchlist, configuration, groups, auth, string, dialog and download services from their
 * shared instances, and relays their callbacks to a main and an optional secondary view. The
 * constructor registers it as a status listener on the download manager. Status codes arrive in
 * onSizeChanged and refresh notices in onRefreshed, and each goes only to receivers that are set.
 * refreshDetail clears the main listener and unregisters from both services. The watchlist methods
 * mark this object as retained before each add or remove.
 */
package evnotra.detail;

import evnotra.common.enums.ResultCode;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.PushApi;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.presenter.DetailPresenter;
import evnotra.contract.view.DetailContract2;
import evnotra.contract.view.DetailListener2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.PushManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.download.DownloadManager;

import java.util.ArrayList;

public final class ContentViewModel implements SizeListener, RefreshListener, DetailPresenter {

    // controllers
    private DetailContract2 listener;
    /**
     * Second receiver of refresh notices; refreshDetail does not clear it.
     */
    private DetailListener2 secondaryListener;

    WatchlistApi socialService;
    AppConfig configurationService;

    GroupService groupsRepository;

    UserSession authManager;

    StringProvider stringResolver;

    DialogSender parentalService;

    ConnectivityChecker downloadService;

    PushApi clock;

    // state-full
    protected ArrayList<ContentItem2> items;
    /**
     * The selected item; getRating compares download ids against its id, so it must be set before
     * getRating is called.
     */
    protected ContentItem2 content;;

    public ContentViewModel() {

        socialService = WatchlistManager.getInstance();
        configurationService = ConfigurationService.getInstance();
        groupsRepository = GroupsRepository.getInstance();
        authManager = AuthManager.getInstance();
        stringResolver = StringResolver.getInstance();
        parentalService = ServiceFactory.getDialogSender();
        downloadService = DownloadManager.getInstance();
        clock = new PushManager();


        // Only the download manager gets this object as a listener here; the watchlist service
        // receives it per call in subscribe and unsubscribe.
        downloadService.addStatusListener(this);
    }


    @Override
    public ContentItem2 getContent() {
        return content;
    }

    @Override
    public void setContent(ContentItem2 content) {
        this.content = content;
    }

    @Override
    public ArrayList<ContentItem2> getItems() {
        return items;
    }

    @Override
    public void setItems(ArrayList<ContentItem2> ofItems) {
        this.items = ofItems;
    }

    @Override
    public void setListenerGroup(DetailContract2 listener) {
        this.listener = listener;
    }

    @Override
    public void refreshDetail() {
        // The listener is cleared first, so any callback that arrives during the unregistering
        // below is dropped by the null checks in onSizeChanged and onRefreshed.
        listener = null;
        socialService.unregister(this);
        downloadService.removeStatusListener(this);
    }

    @Override
    public void subscribe(String contentId) {
        // The same object is marked retained and passed as the callback for the add; unsubscribe
        // does the same for the remove.
        socialService.setRetained(this);
        socialService.addToWatchlist(contentId, this);
    }

    @Override
    public void unsubscribe(String contentId) {
        socialService.setRetained(this);
        socialService.removeFromWatchlist(contentId, this);
    }

    @Override
    public boolean isSubscribed(String contentId) {
        return socialService.containsItem(contentId);
    }

    @Override
    public String getDetailTitle() {
        // The title is the signed-in customer's id from the auth session, not a value of the
        // content item.
        return authManager.getCustomer().getId();
    }

    @Override
    public void onSizeChanged(int status) {
        // Status is 1-based: status 1 is the first ResultCode constant (SUCCESS); a result without a
        // case here, as the watchlist's are, is ignored.
        switch (status) {
            // Every case checks the listener because refreshDetail may already have set it to
            // null.
            case ResultCode.NETWORK_ERROR:
                if (listener != null) {
                    listener.onNetworkError();
                }
                break;
            case ResultCode.RECOMMENDATION_DOWNLOADED:
                if (listener != null) {
                    listener.onRecommendationDownloaded();
                }
                break;
            case ResultCode.CONTENT_DOWNLOADED:
                if (listener != null) {
                    listener.onContentDownloaded();
                }
        }
    }

    @Override
    public boolean isFavorite() {
        // True when either the configuration allows the download button or the download manager
        // allows downloads. Both are read from the shared instances on each call, not from the
        // stored fields.
        return ConfigurationService.getInstance().isDownloadButtonAllowed() ||
                DownloadManager.getInstance().isDownloadAllowed();
    }

    @Override
    public void addToWatchlist(ContentItem2 item) {
        // The item is queued for download on the download manager; the watchlist service is not
        // involved.
        downloadService.enqueueDownload(item);
    }

    @Override
    public DownloadItem2 getRating() {
        // Linear search: returns the first downloadable item whose content id equals the selected
        // item's id, or null when the list is empty or nothing matches. For example, with
        // downloads for ids "a" and "b" and content id "b", the second item is returned.
        ArrayList<DownloadItem2> items = downloadService.getDownloadableItems();
        for (DownloadItem2 item : items) {
            if (item.getContentItem().getId().equals(content.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setSecondaryListener(DetailListener2 listener) {
        secondaryListener = listener;
    }

    @Override
    public void onRefreshed() {
        // Both receivers are notified independently, and either may be absent.
        if (listener != null) {
            listener.refresh();
        }
        if (secondaryListener != null) {
            secondaryListener.onRefreshed();
        }
    }
}
