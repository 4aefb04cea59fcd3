/*
 * Loads a group by URL through a private GroupManager and exposes the result to a TipsProvider2
 * listener. search starts the load, and the manager reports back through onLevelChanged. That
 * callback either forwards a network error, or copies the manager's items, name and view type into
 * fields, tells the listener the list is loaded and tracks a page view. getResults and getPage
 * read the manager live, while getItems and getChannelName return the values copied at the last
 * successful callback. Before that, they return null and "".
 */
package evnotra.detail;

import evnotra.common.enums.ErrorCodes;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.ChannelPresenter;
import evnotra.contract.view.TipsProvider2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GroupManager;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

public final class ListPresenter implements LevelListener, ChannelPresenter {

    private ArrayList<ContentItem2> items;
    private TipsProvider2 listener;
    private boolean loaded = false;
    private boolean loading = false;
    private String query = "";
    ImageLoaderPresenter imageLoader;
    GroupManagerContract searchService;
    private String sortOrder = "";
    HistoryService historyManager;

    public ListPresenter() {
        this.imageLoader = ImageLoader.getInstance();
        // Each presenter creates its own GroupManager and registers itself on it as the level
        // listener.
        this.searchService = new GroupManager();
        searchService.addListener(this);
        this.historyManager = HistoryManager.getInstance();
    }

    @Override
    public void search(String groupUrl) {
        // The loading flag is reset for the new request; the success callback sets it again.
        loading = false;
        searchService.loadGroup(groupUrl);
    }

    @Override
    public void setListener(TipsProvider2 listener) {
        this.listener = listener;
    }

    @Override
    public String getChannelName() {
        return query;
    }

    @Override
    public ArrayList<SelectableItem> getResults() {
        return searchService.getFilters();
    }

    @Override
    public ArrayList<ContentItem2> getItems() {
        return items;
    }

    @Override
    public ArrayList<ContentItem2> getPage() {
        return searchService.getHighlightedItems();
    }

    @Override
    public void onLevelChanged(int code) {
        // Only the network error code counts as a failure, and any other code is handled as
        // success. The listener must be set before a callback arrives, because it is called
        // without a null check.
        if (code == ErrorCodes.NETWORK_ERROR) {
            listener.onNetworkError();
        } else {
            items = searchService.getAllItems();
            query = searchService.getName();
            // Only the enum name of the view type is kept.
            sortOrder = searchService.getViewType().name();
            loading = true;

            if (loading) {
                loaded = true;
                listener.onLoaded();
                // The page view is tracked after the listener has been told the list is loaded.
                AdobeTrackingService.getInstance().trackPageView();
            }
        }

    }

}
