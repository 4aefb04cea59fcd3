/*
 * Presents one grid item. It holds the current ContentItem2, tells the attached view to redraw
 * when the item changes, and turns PLAY, TRAILER and INTERACTIVITY actions into either local
 * playback through its own PlayController or a push to another device through PlayToDeviceSender.
 * The view must be attached with setView before setItem or either forward method is called,
 * because they use it without a null check.
 */
package evnotra.playback;

import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.GridItemPresenter;
import evnotra.contract.view.GridItemView;
import evnotra.model.push.entity.DeviceList;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

public final class BrowseGridPresenter implements GridItemPresenter, ActivityListener
{
    ImageLoaderPresenter imageLoader;
    private ContentItem2 item;
    PlaybackController player;
    private HistoryService historyManager;
    private GridItemView view;

    public BrowseGridPresenter() {
        super();
        imageLoader = ImageLoader.getInstance();
        player = new PlayController();
        historyManager = HistoryManager.getInstance();
    }
    
    @Override
    public ContentItem2 getItem() {
        return item;
    }

    @Override
    public void setItem(final ContentItem2 item) {
        this.item = item;
        // The view is notified after the field is set, so it reads the new item through getItem;
        // with no view attached this throws a NullPointerException.
        view.notifyDataChanged();
    }
    
    @Override
    public void handleAction(final String action, final String uuid) {
        // devices is null when there are no device sessions, and playContent then falls back to
        // local playback.
        final DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        // Tracking runs before the action is checked, so an action other than the three names
        // below is still tracked but starts nothing.
        service.trackPlayVideo("browseGrid", item);
        if (action.equals("PLAY")) {
            playContent(item, false, false, this, devices, action, uuid);
        } else if (action.equals("TRAILER")) {
            playContent(item, true, false, this, devices, action, uuid);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(item, false, true, this, devices, action, uuid);
        }
    }
    
    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        view.forwardAction(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.forwardEvent(listener);
    }

    @Override
    public void setView(final GridItemView view) {
        this.view = view;
        
    }

    @Override
    public int getRating(final String uuid) {
        // The rating is the history manager's elapsed percentage for the given uuid, not for the
        // held item.
        return historyManager.getElapsedPercentage(uuid);
    }

    @Override
    public void showGrid() {
        // Playback starts through the controller's tap handler, with this presenter as the
        // activity listener.
        player.onTapPlay(item, this);
    }
    
    private void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        // Plays locally when uuid is empty or no device list exists; otherwise pushes. For example
        // uuid "" plays here, uuid "tv1" with devices null plays here, and uuid "tv1" with devices
        // present is pushed with an empty container id.
        if (uuid.equals("") || devices == null) {
            player.init(content, isTrailer, isInteractive, false, listener);
            player.play();
        } else {
            PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, content, "");
        }
    }

}
