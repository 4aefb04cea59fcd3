/*
 * Presents one watch-list item and turns user actions into playback through its own
 * PlayController, into a PlayToDevice push to another device session, or into a watchlist removal.
 * The services come from getInstance calls in the constructor. setView must come before
 * setContent, because setContent calls back into the view to rebind. handleAction always logs a
 * tracking event first. It then plays locally with flags chosen by the action or, for PLAY with a
 * device id, pushes the item to the matching sessions.
 */
package evnotra.playback;

import evnotra.common.enums.MessageType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.PushService;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.WatchListPresenterContract;
import evnotra.contract.view.WatchListItemContract;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.Session;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PushManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.List;

/**
 * Presenter for a single playback item.
 */
public final class PlaybackPresenter2 implements WatchListPresenterContract {
    AppConfig configurationService;
    WatchlistApi watchlistManager;
    UserSession userManager;
    ImageLoaderPresenter imageLoader;
    /**
     * Each presenter gets its own controller, and in every branch below init is called before
     * play.
     */
    private PlaybackController playbackController;
    private ContentItem2 content;
    private WatchListItemContract view;

    public PlaybackPresenter2() {
        configurationService = ConfigurationService.getInstance();
        watchlistManager = WatchlistManager.getInstance();
        userManager = AuthManager.getInstance();
        imageLoader = ImageLoader.getInstance();
        playbackController = new PlayController();
    }

    @Override
    public final ContentItem2 getContent() {
        return content;
    }

    /**
     * Stores the content item and lets the view refresh itself.
     */
    @Override
    public final void setContent(ContentItem2 output) {
        content = output;
        // setView must have been called before the first setContent, since bindContent is called on
        // the view without a null check.
        view.bindContent();
    }

    @Override
    public final void setView(WatchListItemContract view) {
        this.view = view;
    }

    @Override
    public final void removeFromWatchlist(String id) {
        watchlistManager.removeFromWatchlist(id);

    }

    @Override
    public final String getUserId() {
        // Assumes a logged-in customer, because getCustomer's result is dereferenced directly.
        return userManager
                .getCustomer()
                .getId();
    }

    /**
     * Handles an action; for "PLAY" a non-empty device id sends the item to that device.
     */
    @Override
    public final void handleAction(String action, String deviceId) {
        // A new PushManager is built on each call, even for actions that never send a push.
        PushService push = new PushManager();
        // A null list means no sessions are known, and PLAY then falls back to local playback.
        DeviceList deviceList = EvnoTraApplication2.getInstance().deviceSessions.devices;
        // Tracking runs before the action is checked, so actions that match no branch are still
        // tracked under browseGrid.
        AdobeTrackingService.getInstance().trackPlayVideo("browseGrid", content);
        // action and deviceId are dereferenced with equals, so both must be non-null; any action
        // other than these three does nothing after tracking.
        if (action.equals("PLAY")) {
            // an empty device id means playback on this device
            if (deviceId.equals("")) {
                // All three flags are false and no activity listener is given, which means plain
                // playback of the item.
                playbackController.init(content, false, false, false, null);
                playbackController.play();
            } else {
                if (deviceList != null) {
                    List<Session> sessions = deviceList.getSessions().getItems();
                    // The loop does not stop at the first match: each session with that id gets a
                    // push, and if none matches, nothing is sent or played.
                    for (int i = 0; i < sessions.size(); i++) {
                        if (sessions.get(i).getId().equals(deviceId)) {
                            PlayToDeviceMessage msg = new PlayToDeviceMessage();
                            // The sender is this device's current session, the receiver is the
                            // matched session, and the media is named by the item id.
                            msg.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
                            msg.setMediaId(content.getId());
                            msg.setTo(sessions.get(i).getId());
                            msg.setType(MessageType.PlayToDevice);
                            push.setMessageType(MessageType.PlayToDevice);
                            push.setPayload(msg);
                            push.sendPush();
                        }
                    }
                } else {
                    // no device sessions known, play locally
                    playbackController.init(content, false, false, false, null);
                    playbackController.play();
                }
            }

        } else if (action.equals("TRAILER")) {
            // Only the first flag is set, which selects trailer playback; INTERACTIVITY below sets
            // only the second.
            playbackController.init(content, true, false, false, null);
            playbackController.play();
        } else if (action.equals("INTERACTIVITY")) {
            playbackController.init(content, false, true, false, null);
            playbackController.play();
        }

    }

    @Override
    public final void tapPlay() {
        // A null listener is passed here, while ListPlayer passes itself.
        playbackController.onTapPlay(content, null);
    }
}
