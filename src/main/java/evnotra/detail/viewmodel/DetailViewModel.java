/*
 * Drives a detail screen for one item inside a content container. Two independent loads feed it:
 * the group from GroupManager sets loaded, server time from PersonalizationManager sets dataReady,
 * and notifyIfReady calls view.onDataReady only once both are set. It also filters the item's
 * contents down to those still available at the current server time, looks up the container name,
 * and starts playback either locally or on remote devices depending on whether a source is set.
 * unsubscribe removes the two listener registrations made in the constructor.
 */
package evnotra.detail.viewmodel;

import evnotra.device.PlayToDeviceSender;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ViewState;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.CountListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.PlayerPresenter;
import evnotra.contract.view.ContentOptions;
import evnotra.contract.view.DetailView;
import evnotra.model.entity.ContainerItem;
import evnotra.model.push.entity.DeviceList;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GroupManager;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.ArrayList;

import org.joda.time.DateTime;

public final class DetailViewModel implements CountListener, LevelListener, ActivityListener, PlayerPresenter {
    ContentOptions view;
    private ArrayList<ContentCollection> containers;
    private ViewType info;
    private String title = "";
    private String containerId;
    private boolean dataReady = false;
    private boolean loaded = false;
    private String itemId;
    private String source = "";
    private boolean notified = false;
    GroupManagerContract repository = new GroupManager();
    ImageLoaderPresenter imageLoader = ImageLoader.getInstance();
    private ArrayList<ContentItem2> items;
    UserSession sessionService = AuthManager.getInstance();
    SessionContract sessionManager = PersonalizationManager.getInstance();
    PlaybackController playbackHelper = new PlayController();
    ContentService entitlements = ContentService.getInstance();
    ContentItem2 currentItem;
    HistoryService historyManager;

    public DetailViewModel() {
        repository.addListener(this);
        sessionManager.addListener(this);
        historyManager = HistoryManager.getInstance();
    }

    @Override
    public final void setContainerId(String id) {
        containerId = id;
        // refresh later loads the group with the stored containerId, so this has to be called
        // before refresh.
        repository.selectGroup(id);
    }

    @Override
    public final void unsubscribe() {
        repository.removeListener(this);
        sessionManager.removeListener(this);
    }

    @Override
    public final void setItemId(String id) {
        this.itemId = id;
    }

    @Override
    public final void refresh(boolean force) {
        // A missing server time starts its retrieval and leaves dataReady for onCountChanged to
        // set; a known time marks that side ready at once.
        if (sessionManager.getServerTime() == null ) {
            sessionManager.retrieveServerTime();
        } else {
            dataReady = true;
        }
        // Cached items are reused unless force is true; then loaded is set here and the view may
        // be notified at once, otherwise the repository's LOADED report does it.
        if (items == null || force) {
            repository.loadGroup(containerId);
        } else {
            loaded = true;
            notifyIfReady();
        }
    }

    @Override
    public final ArrayList<ContentItem2> getItems() {
        return items;
    }

    @Override
    public final ViewType getInfo() {
        return info;
    }
    
    @Override
    public final ArrayList<ContentItem2> getAvailableItems() {
    	ArrayList<ContentItem2> availItems = new ArrayList<ContentItem2>();
    	// Server time must already be known; the offset, also returned by getPositionMillis, is
    	// added as milliseconds.
    	DateTime time = sessionManager.getServerTime();
    	time = time.plus(sessionManager.getTimeOffset());
    	int hour = time.getHourOfDay();
    	int minute = time.getMinuteOfHour();
    	// Rebuilding the time drops seconds and milliseconds to match the minute precision of
    	// availability end times; 14:05:42.300 becomes 14:05:00.000.
    	DateTime currentTime = new DateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), hour, minute);
    	// An empty ContainerItem is the starting value; the first container whose id equals itemId
    	// replaces it.
    	ContentCollection currentItem = new ContainerItem();
    for( ContentCollection iter : containers) {
    	if(iter.getId().equals(itemId)) {
    		currentItem = iter;
    		break;
    	}
    }
        // once one item is still available, every following item is kept as well
        boolean added = false;
        for (ContentItem2 item : currentItem.getContents().get(0).getItems()) {
        	// The availability end is read as "HH:mm" and placed on the current date: "18:30"
        	// against 14:05 is later, so the item is kept, while a non-numeric part throws
        	// NumberFormatException.
        	int availabilityHour = Integer.parseInt(item.getAvailabilityTo().split(":")[0]);
        	int availabilityMinute = Integer.parseInt(item.getAvailabilityTo().split(":")[1]);
        	DateTime availabilityTime = new DateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), availabilityHour, availabilityMinute);
        	// Items whose isSuccess is false are skipped even after added is set.
        	if(item.isSuccess() && (added || availabilityTime.isAfter(currentTime))) {
        		added = true;
        		availItems.add(item);
        	}
        }
        return availItems;
    }
    
    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getContainerName() {
        // Returns an empty string while containers are not loaded or when no container id equals
        // itemId.
        if (containers != null) {
            for (ContentCollection iter : containers) {
                if (iter.getId().equals(itemId)) {
                    return iter.getName();
                }
            }
        }
        return "";
    }

    @Override
    public final void setView(ContentOptions view) {
        this.view = view;
    }

    @Override
    public final ArrayList<SelectableItem> getCategories() {
        return repository.getFilters();
    }

    @Override
    public final void onLevelChanged(int level) {
        switch (level) {
            case ViewState.LOADED:
                items = repository.getAllItems();
                containers = repository.getContainer();
                title = repository.getName();
                info = repository.getViewType();
                loaded = true;
                notifyIfReady();
                break;
        }
    }

    @Override
    public final boolean isMuted() {
        return sessionService.isLoggedIn();
    }

    @Override
    public final void onCountChanged(int count) {
        dataReady = true;
        notifyIfReady();
    }

    private void notifyIfReady() {
        if (loaded && dataReady) {
            // view must be set before both flags can be true; onDataReady runs on every call that
            // finds both set, so a later refresh can trigger it again.
            notified = true;
            view.onDataReady();
        }
    }

    @Override
    public final long getPositionMillis() {
        return sessionManager.getTimeOffset();
    }

    @Override
    public final void onAction(ContentItem2 item, String action) {
        // Tracking runs for every action before it is recognised; a name other than the four below
        // starts nothing.
        DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService.getInstance();
        AdobeTrackingService.trackPlayVideo("browseList", item);
        if (action.equals("PLAY")) {
            // PLAY sets none of the trailer, interactive and live flags; each other action sets
            // exactly one.
            launchPlayer(item, false, false, false, this, devices, action);
        } else if (action.equals("TRAILER")) {
            launchPlayer(item, true, false, false, this, devices, action);
        } else if (action.equals("INTERACTIVITY")) {
            launchPlayer(item, false, true, false, this, devices, action);
        } else if (action.equals("LIVE")) {
            launchPlayer(item, false, false, true, this, devices, action);
        }
    }

    @Override
    public final void forwardAction(ItemSelectedListener listener) {
        // Listeners are passed on only when the view is a DetailView and ignored otherwise.
        if (view instanceof DetailView) {
            ((DetailView) view).setItemSelectedListener(listener);
        }
    }

    @Override
    public final void forwardEvent(SkipListener listener) {
        if (view instanceof DetailView) {
            ((DetailView) view).setSkipListener(listener);
        }
    }

    @Override
    public final void loadContent(String id) {
        entitlements.fetchContent(id, new ContentListener() {
            @Override
            public final void onContent(NotificationType block) {
                // Copies the service's current content for any notification type; until then
                // getCurrentItem returns the previous item.
                currentItem = entitlements.currentContent;
            }
        });
    }

    @Override
    public final ContentItem2 getCurrentItem() {
        return currentItem;
    }

    @Override
    public final void setSource(String source) {
        this.source = source;
    }

    @Override
    public final void trackView() {
        AdobeTrackingService.getInstance();
        AdobeTrackingService.trackPageView();
    }

    private void launchPlayer(ContentItem2 item, boolean trailer, boolean interactive, boolean live, ActivityListener activityListener, DeviceList devices, String action) {
        // Without a source, playback runs locally for itemId; with a source and a device list,
        // play is sent to the devices and local playback is skipped; with a source but no device
        // list, local playback starts without setting the container id.
        if (source.equals("")) {
            this.playbackHelper.setContainerId(itemId);
        } else if (devices != null) {
            PlayToDeviceSender.sendPlayToDevice(devices, action, source, item, itemId);
            return;
        }
        this.playbackHelper.init(item, trailer, interactive, live, activityListener);
        this.playbackHelper.play();
    }
}
