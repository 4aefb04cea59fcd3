/*
 * Presents a list row that can hold a program item, a live item or both. When a program item with
 * an object URL arrives, it asks the content service to fetch the related content and listens for
 * the result. A CONTENT_DOWNLOADED notification whose content matches the program's external id
 * becomes liveItem, and the view is refreshed on the main thread. Each setItem first unregisters
 * this presenter, so results of an earlier fetch stop reaching it. Actions go to the local
 * PlayController or to another device, with searchTitle as the container id.
 */
package evnotra.playback;

import android.os.Handler;
import android.os.Looper;

import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.ProfilePresenter;
import evnotra.contract.view.ListItemContract;
import evnotra.model.push.entity.DeviceList;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

public final class LiveItemPresenter implements ContentListener, ProfilePresenter
{
    ImageLoaderPresenter imageLoader;
    private ContentItem2 liveItem;
    ListItemContract view;
    private ContentItem2 programItem;
    /**
     * Set to ACTION_PLAY when a program fetch starts; onContent acts only for that value.
     */
    private int slideIndex;
    /**
     * Set by selectProfile; used as the container id for local play and passed with every push.
     */
    private String searchTitle;
    PlaybackController playbackHelper;
    private HistoryService historyManager;
    ContentService downloadService;

    public LiveItemPresenter() {
        super();        
        imageLoader = ImageLoader.getInstance();
        playbackHelper = new PlayController();
        historyManager = HistoryManager.getInstance();
        downloadService = ContentService.getInstance();
    }
    
    @Override
    public int getProfileIndex(final String uuid) {
        return historyManager.getElapsedPercentage(uuid);
    }
    
    @Override
    public void setView(final ListItemContract view) {
        this.view = view;
    }
    
    @Override
    public ContentItem2 getProfile() {
        // The program item is preferred whenever one is set.
        return (programItem != null) ? programItem : liveItem;
    }
    
    @Override
    public ContentItem2 getSelectedProfile() {
        return liveItem;
    }
    
    @Override
    public void setItem(final ContentItem2 item) {
        downloadService.removeListener(this);
        // Program items are recognised by comparing the content type with the Program code.
        if (item.getContentType() == ContentType2.toCode(ContentType2.Program)) {
            this.programItem = item;
            // The live item is cleared so a previous row's live content is not shown; onContent
            // may fill it later.
            this.liveItem = null;
            // With an empty object URL there is nothing to fetch, so the row refreshes at once
            // with only the program.
            if (! "".equals(programItem.getObjectUrl())) {
                slideIndex = ActionKind.ACTION_PLAY;
                downloadService.addListener(this);
                downloadService.fetchContentForGroupList(programItem.getObjectUrl());
            } else {
                view.refreshFirstLive();
            }
        } else {
            // A non-program item replaces both fields, leaving only the live item.
            this.programItem = null;
            this.liveItem = item;
            view.refreshFirstLive();
        }
    }
    
    @Override
    public void setEditable(final boolean custom) {
        // When both items are set, true plays the program item as live through getProfile, and
        // false taps the live item.
        if (custom) {
            playbackHelper.setContainerId(this.searchTitle);
            playbackHelper.init(getProfile(), false, false, true, this);
            playbackHelper.play();
        } else {
            ContentItem2 content = (liveItem != null) ? liveItem : programItem;
            playbackHelper.onTapPlay(content, this);
        }
    }

    @Override
    public void selectProfile(final String uuid) {
        this.searchTitle = uuid;     
    }

    @Override
    public void updateProfile(final String action, final String uuid) {
        // LIVE, or no live item, uses the program when there is one; otherwise the live item.
        ContentItem2 content = ((action.equals("LIVE") || liveItem == null) && programItem != null) ? programItem : liveItem;
        // The existing rule means that with both items set, LIVE plays the program and PLAY plays
        // the live item; with no live item, any action uses the program.
        DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        service.trackPlayVideo("browseList", content);
        // An action other than the four below is tracked but starts nothing.
        if (action.equals("PLAY")) {
            playContent(content, false, false, false, this, devices, action, uuid);
        } else if (action.equals("TRAILER")) {
            playContent(content, true, false, false, this, devices, action, uuid);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(content, false, true, false, this, devices, action, uuid);
        } else if (action.equals("LIVE")) {
            // Only LIVE sets the live flag for the player.
            playContent(content, false, false, true, this, devices, action, uuid);
        }
    }
    
    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        view.addItemSelectedListener(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.addSkipListener(listener);
    }
    
    @Override
    public void onContent(final NotificationType block) {
        if (block == NotificationType.CONTENT_DOWNLOADED) {
            switch(slideIndex) {
                case ActionKind.ACTION_PLAY:
                    // Content whose external id differs from the program's comes from another
                    // fetch and is ignored.
                    if (programItem.getExternalId().equals(downloadService.currentContent.getExternalId())) {
                        // liveItem is assigned on the thread that delivered the callback, before
                        // the refresh is posted.
                        liveItem = downloadService.currentContent;
                        // unregister and refresh the view on the main thread
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        final Runnable runnableBackToMainThread = new Runnable() {
                            public void run() {
                                downloadService.removeListener(LiveItemPresenter.this);
                                view.refreshFirstLive();
                            }
                        }; mainHandler.post(runnableBackToMainThread);
                    }
                    break;
            }
        }
    }

    private void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final boolean isLive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        // uuid "" sets the container id and plays locally. uuid "tv1" with devices present pushes
        // with searchTitle and returns. uuid "tv1" with devices null plays locally without setting
        // the container id.
        if (uuid.equals("")) {
            playbackHelper.setContainerId(this.searchTitle);
        } else {
            if (devices != null) {
                PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, content, this.searchTitle);
                return;
            }
        }
        playbackHelper.init(content, isTrailer, isInteractive, isLive, listener);
        playbackHelper.play();
    }
}
