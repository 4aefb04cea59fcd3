/*
 * Holds the state for an item action screen: an item list, the view, the selected item and the
 * services. playContent plays locally or pushes to another device. The fields are public or
 * package-visible so DownloadedContentListener can read contentService.currentContent, write
 * selectedItem and call view.showItem. forwardAction and forwardEvent register listeners on the
 * view, so the view must be set first.
 */
package evnotra.playback;

import evnotra.contract.config.AppConfig;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.ItemActionContract;
import evnotra.contract.view.OffersItemContract;
import evnotra.model.push.entity.DeviceList;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.ArrayList;

public final class ItemActionPresenter implements ItemActionContract, ActivityListener
{
    /**
     * Starts as an empty list.
     */
    public ArrayList<ContentItem2> items;
    ImageLoaderPresenter imageLoader;
    public OffersItemContract view;
    public GroupService groupsRepository;
    public ContentService contentService;
    public PlayController playbackHelper;
    private AppConfig configurationService;
    /**
     * Written by DownloadedContentListener when a content download notification arrives.
     */
    ContentItem2 selectedItem;

    public ItemActionPresenter() {
        super();
        items = new ArrayList<ContentItem2>();
        imageLoader = ImageLoader.getInstance();
        playbackHelper = new PlayController();
        contentService = ContentService.getInstance();
        groupsRepository = GroupsRepository.getInstance();
        configurationService = ConfigurationService.getInstance();
    }
    
    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        view.addItemSelectedListener(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.addSkipListener(listener);
    }
    
    public void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        // Local playback when uuid is empty or no device list exists. For example uuid "tv1" with
        // devices present is pushed with an empty container id instead.
        if (uuid.equals("") || devices == null) {
            playbackHelper.init(content, isTrailer, isInteractive, false, listener);
            playbackHelper.play();
        } else {
            PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, content, "");
        }
    }

}
