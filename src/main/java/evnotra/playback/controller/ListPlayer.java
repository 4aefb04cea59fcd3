/*
 * Presents an item in a related-items list and also acts as the ActivityListener handed to its
 * PlayController. setItem stores the item and rebinds the view, so setView must be called first.
 * forwardAction and forwardEvent pass the given listeners on to the view's dialogs. onPairChanged
 * routes actions the same way PlaybackPresenter2.handleAction does, but tracks under browseList
 * and passes itself to init.
 */
package evnotra.playback.controller;

import evnotra.common.enums.MessageType;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.PushService;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.RelatedItemPresenter;
import evnotra.contract.view.RelatedItemView;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.Session;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.PushManager;
import evnotra.service.image.ImageLoader;

import java.util.List;

/**
 * Presenter for list items.
 */
public final class ListPlayer implements RelatedItemPresenter, ActivityListener {
    
  ImageLoaderPresenter imageLoader;
  /**
   * Package-private, and set in the constructor to a new PlayController for each presenter.
   */
  PlaybackController playbackController;
  /** Persistent storage. */
  private HistoryService historyManager;
    /** Current content item */
    private ContentItem2 currentItem;
    /** List view */
    private RelatedItemView view;
    
    public ListPlayer () {
      imageLoader = ImageLoader.getInstance();
      playbackController = new evnotra.service.player.PlayController();
      historyManager = HistoryManager.getInstance();
    }

    @Override
    public final void setView (RelatedItemView output) {
      view = output;
    }

    @Override
    public final int getProgress (String id) {
      // Delegates to the history store and passes the id unchanged.
      return historyManager.getElapsedPercentage(id);
    }

    @Override
    public final ContentItem2 getItem () {
      return currentItem;
    }
    
    /**
     * Sets the current item and lets the view refresh itself
     */
    @Override
    public final void setItem (ContentItem2 output) {
    	currentItem = output;
    	// Rebinds at once, so view must already have been set by setView.
    	view.bind();
    }
    
    @Override
    public final void playItem () {
      // Passes this presenter as the activity listener, unlike PlaybackPresenter2, which passes
      // null.
      playbackController.onTapPlay(currentItem, this);
    }
    
    /**
     * Handles an action; for "PLAY" a non-empty device id sends the item to that device.
     */
    @Override
    public final void onPairChanged (final String action, 
                                    final String deviceId) {
      // A new PushManager is built on each call, even when no push is sent.
      PushService push = new PushManager();
        DeviceList deviceList = EvnoTraApplication2.getInstance()
            .deviceSessions.devices;
        // Tracked for every call before the action is checked, including actions that match no
        // branch.
        AdobeTrackingService.getInstance().trackPlayVideo("browseList", currentItem);
        // action and deviceId must be non-null because equals is called on them; other actions are
        // only tracked.
        if (action.equals("PLAY")) {
            // an empty device id means playback on this device
      	    if (deviceId.equals("")) {
      	        playbackController.init(currentItem, false, false, false, this);
                playbackController.play();
            } else {
        	    if (deviceList != null) {
                    List<Session> sessions = deviceList.getSessions().getItems();
                    // A push is sent for each session whose id matches; with no match, nothing is
                    // played or sent.
                    for (int i = 0; i < sessions.size(); i++) {
                        if (sessions.get(i).getId().equals(deviceId)) {
                            PlayToDeviceMessage msg = new PlayToDeviceMessage();
                            // From is this device's current session and To is the matched session;
                            // the media is named by the current item's id.
                            msg.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
                            msg.setMediaId(currentItem.getId());
                            msg.setTo(sessions.get(i).getId());
                            msg.setType(MessageType.PlayToDevice);
                            push.setMessageType(MessageType.PlayToDevice);
                            push.setPayload(msg);
                            push.sendPush();
                        }
                        
                    }
        	    } else {
        	      // no device sessions known, play locally
                  playbackController.init(currentItem, false, false, false, this);
                  playbackController.play();
        	    }
        	}

        } else if (action.equals("TRAILER")) {
            // The first flag selects trailer playback; INTERACTIVITY below sets only the second.
            playbackController.init(currentItem, true, false, false, this);
            playbackController.play();
        } else if (action.equals("INTERACTIVITY")) {
            playbackController.init(currentItem, false, true, false, this);
            playbackController.play();
        }
    
    }
    
    /** Forwards to the view */
    @Override
    public final void forwardAction (final ItemSelectedListener actionListener) {
        // Requires setView to have run, because view is dereferenced here.
        view.showDialog(actionListener);
    }
     

    @Override
    public final void forwardEvent (final SkipListener skipListener) {
        // Shows the detail dialog for the skip listener, again through the view set by setView.
        view.showDetailDialog(skipListener);
    }

}
