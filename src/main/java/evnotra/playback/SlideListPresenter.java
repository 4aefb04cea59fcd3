/*
 * Backs a slide carousel. It holds the list of slide items and refreshes the view whenever the
 * list is replaced. It plays the item at a given index through the controller's tap handler, or
 * handles a PLAY, TRAILER or INTERACTIVITY action on it, either locally or by pushing to another
 * device. setView must come before setItems.
 */
package evnotra.playback;

import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.SlidePresenter;
import evnotra.contract.view.SlideView;
import evnotra.model.push.entity.DeviceList;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.ArrayList;

public final class SlideListPresenter implements SlidePresenter, ActivityListener
{
    ImageLoaderPresenter imageLoader;
    private SlideView view;
    /**
     * Null until setItems is called; every index passed to playItemAt or handleSlideAction must
     * lie within it.
     */
    private ArrayList<ContentItem2> items;
    PlayController grid;

    public SlideListPresenter(){
        super();
        imageLoader = ImageLoader.getInstance();
        grid = new PlayController();
    }
    
    @Override
    public void setView(final SlideView view) {
        this.view = view;
    }

    @Override
    public void setItems(final ArrayList<ContentItem2> items) {
        // The given list is stored as is, and the view is told to redraw from it.
        this.items = items;
        this.view.notifyDataChanged();
    }
    
    @Override
    public ArrayList<ContentItem2> getItems() {
        return items;
    }

    @Override
    public void playItemAt(final int index) {
        ContentItem2 item = items.get(index);
        grid.onTapPlay(item, this);
    }

    @Override
    public void handleSlideAction(final int index, final String action, final String uuid) {
        DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        // The slide is tracked under "browseSlide" before the action is checked, so unknown
        // actions are tracked but start nothing.
        service.trackPlayVideo("browseSlide", items.get(index));
        if (action.equals("PLAY")) {
            playContent(items.get(index), false, false, this, devices, action, uuid);
        } else if (action.equals("TRAILER")) {
            playContent(items.get(index), true, false, this, devices, action, uuid);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(items.get(index), false, true, this, devices, action, uuid);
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
    
    private void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        // Local playback when uuid is empty or there is no device list; otherwise a push with an
        // empty container id.
        if (uuid.equals("") || devices == null) {
            grid.init(content, isTrailer, isInteractive, false, listener);
            grid.play();
        } else {
            PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, content, "");
        }
    }
}
