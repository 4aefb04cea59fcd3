package evnotra.playback.controller;

import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.SessionContract;
import evnotra.contract.listener.BackListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.PopupContract;
import evnotra.contract.view.ContentContainer;
import evnotra.device.PlayToDeviceSender;
import evnotra.model.push.entity.DeviceList;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.image.ImageLoader;

/**
 * Presenter for the product info screen.
 */
public final class ProductPlayer implements PopupContract {
	
	/**
	 * Static, so the most recently set callback serves every instance; goBack fails if it was
	 * never set.
	 */
	private static BackListener sharedCallback;
	
	public static void setCallback (final BackListener cb) {
		sharedCallback = cb;
	} // setCallback
	
	/** Current content item */
    private ContentItem2 currentItem;
    /** Item played for the "LIVE" action */
    private ContentItem2 trailerItem;
  /** Image loader */
  ImageLoaderPresenter imageLoader;
  /** Playback controller */
  private PlaybackController playbackController;
  /** Position store service */
  SessionContract positionStore;
  /** Persistent storage. */
  private HistoryService historyManager;
    /** Current content container info */
    private ContentContainer containerInfo;
    /** current container id */
    private String containerId;
	
    /** shared playing flag */
    public static boolean playing = false;

    public ProductPlayer () {
      imageLoader = ImageLoader.getInstance();
      playbackController = new evnotra.service.player.PlayController();
      positionStore = PersonalizationManager.getInstance();
      historyManager = HistoryManager.getInstance();
    }
	
	/**
	 * Returns the shared playing flag.
	 */
	@Override
	public final boolean isQueueEmpty () {
	    // Returns the playing flag despite the method name.
	    return playing;
	}
	
	/**
	 * Clears the shared playing flag.
	 */
	@Override
	public final void resetPlaying () {
		playing = false;
	} // resetPlaying
	
	@Override
	public final int getElapsedPercentage (String id) {
		return historyManager.getElapsedPercentage(id);
	}

	/**
	 * Tasks to be done when back button is pressed.
	 */
	@Override
	public final void goBack () {
		sharedCallback.onBack();
	} // goBack
	
    @Override
    public final ContentItem2 getCurrentItem () {
        return currentItem;
    }
    
    /**
     * Sets the current item and lets the container refresh itself
     */
    @Override
    public final void setItem (final ContentItem2 output) {
        currentItem = output;
        // setContainerInfo must come before setItem, because refresh is called without a null
        // check.
        containerInfo.refresh();
    }
    
    @Override
    public final void setTrailerItem (final ContentItem2 output) {
        trailerItem = output;
    }
    
    @Override
    public final void setContainerInfo (final ContentContainer output) {
        containerInfo = output;
    }
    
    /**
     * Plays the item that fits the action
     */
    @Override
    public final void handleAction (final String action) {
      DeviceList deviceList = EvnoTraApplication2.getInstance()
          .deviceSessions.devices;
      AdobeTrackingService.getInstance().trackPlayVideo("productInfo", currentItem);
      if (action.equals("PLAY")) {
          playContent(currentItem, false, false, false, this, deviceList, action);
      } else if (action.equals("TRAILER")) {
          playContent(currentItem, true, false, false, this, deviceList, action);
      } else if (action.equals("INTERACTIVITY")) {
          playContent(currentItem, false, true, false, this, deviceList, action);
      } else if (action.equals("LIVE")) {
          // LIVE plays the trailer item rather than the current item; if setTrailerItem was never
          // called, null is passed on.
          playContent(trailerItem, false, false, true, this, deviceList, action);
      }
    
    }
    
    /**
     * Sets the current container id
     */
    @Override
    public final void setContainerId (final String output) {
        containerId = output;
    }
    
    /** Forwards to the container */
    @Override
    public final void forwardAction (final ItemSelectedListener actionListener) {
        containerInfo.onAction(actionListener);
    }

    @Override
    public final void forwardEvent (final SkipListener skipListener) {
      containerInfo.onEvent(skipListener);
    }
    
    /** 
      * Returns the stored position, or 0 when there is none
      */
    @Override
    public final long getPosition () {
        // Reads the stored position twice, so a value that changes between the calls could differ
        // from the one checked.
        return positionStore.getTimeOffset() != null ? positionStore.getTimeOffset().longValue() : 0;
     }

    
    /**
     * Sends the item to another device when a container id and device list are known,
     * otherwise plays it here
     */
    private void playContent (final ContentItem2 item, 
        final boolean trailer, 
        final boolean interact, 
        final boolean live, 
        final ActivityListener activityListener, 
        final DeviceList deviceList, 
        String action) {
      // containerId starts as null here, so setContainerId must be called before any action.
      if (containerId.equals("")) {
        playbackController.setContainerId(containerInfo.getContainerId());
      } else {
        if (deviceList != null) {
            // The device list is assumed to decide the target; after the send nothing plays
            // locally.
            PlayToDeviceSender.sendPlayToDevice(deviceList, action, containerId, item, containerInfo.getContainerId());
            return;
        }
      }
      playbackController.init(item, trailer, interact, live, activityListener);
      playbackController.play();
    }
}
