/*
 * Presents a product info screen with a current item and an optional live item. Actions go to the
 * local player or are pushed to another device. play() makes sure the server time offset is known
 * before the view receives the live item's elapsed time. If the offset is cached, it reports it at
 * once. Otherwise it registers this presenter as the listener and requests the server time, and
 * onCountChanged reports the offset when it arrives. The view must be attached first, because
 * setCurrentItem, play, the forward methods and playContent all use it.
 */
package evnotra.playback;

import evnotra.common.enums.CountCode;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.SessionContract;
import evnotra.contract.listener.CountListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.PresenterContract;
import evnotra.contract.view.ItemContract;
import evnotra.model.push.entity.DeviceList;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

public final class PlaybackPresenter implements CountListener, ActivityListener, PresenterContract
{
    ImageLoaderPresenter imageLoader;
    private ItemContract view;
    private ContentItem2 currentItem;
    private ContentItem2 liveItem;
    private PlaybackController player;
    private SessionContract playbackService;
    private HistoryService historyManager;

    public PlaybackPresenter() {
        super();
        imageLoader = ImageLoader.getInstance();
        player = new PlayController();
        playbackService = PersonalizationManager.getInstance();
        historyManager = HistoryManager.getInstance();
    }

    @Override
    public ContentItem2 getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(final ContentItem2 item) {
        currentItem = item;
        // The view redraws after the field is set, so it reads the new item through
        // getCurrentItem.
        view.updateView();
    }
    
    @Override
    public void setView(final ItemContract view) {
        this.view = view;   
    }

    @Override
    public void handleAction(final String action, final String uuid) {
        final DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        // Tracking always uses currentItem, even for LIVE, which plays liveItem instead.
        service.trackPlayVideo("productInfo", currentItem);
        if (action.equals("PLAY")) {
            playContent(currentItem, false, false, false, this, devices, action, uuid);
        } else if (action.equals("TRAILER")) {
            playContent(currentItem, true, false, false, this, devices, action, uuid);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(currentItem, false, true, false, this, devices, action, uuid);
        } else if (action.equals("LIVE")) {
            // LIVE plays liveItem with the live flag set; if setLiveItem was never called, null is
            // passed to the player.
            playContent(liveItem, false, false, true, this, devices, action, uuid);
        }
    }

    @Override
    public void play() {
        // A null offset means the server time has not been fetched yet.
        if (playbackService.getTimeOffset() != null) {
            // Reuses the listener callback directly when the offset is already known.
            onCountChanged(CountCode.ELAPSED_TIME);
        } else {
            playbackService.setListener(this);
            playbackService.retrieveServerTime();
        }
    }

    @Override
    public void onCountChanged(final int count) {
        // The count argument is ignored; the offset must be set by now, since unboxing a null into
        // long throws.
        final long value = playbackService.getTimeOffset();
        view.setElapsedTimeForLiveItem(value);
    }

    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        view.showDialog(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.showInfoDialog(listener);
    }

    @Override
    public void setLiveItem(final ContentItem2 item) {
        liveItem = item;
    }

    @Override
    public ContentItem2 getLiveItem() {
        return liveItem;
    }
    
    private void playContent(final ContentItem2 item, final boolean isTrailer, final boolean isInteractive, final boolean isLive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        // uuid "" takes the container id from the view and plays locally. uuid "tv1" with devices
        // present pushes with that container id and returns. uuid "tv1" with devices null plays
        // locally without setting the container id.
        if (uuid.equals("")) {
            player.setContainerId(view.getContainerItemId());
        } else {
            if (devices != null) {
                PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, item, view.getContainerItemId());
                return;
            }
        }
        player.init(item, isTrailer, isInteractive, isLive, listener);
        player.play();
    }
    
    @Override
    public int checkRating(final String uuid) {
        // The elapsed percentage from history, looked up by the given uuid.
        return historyManager.getElapsedPercentage(uuid);
    }
    
}
