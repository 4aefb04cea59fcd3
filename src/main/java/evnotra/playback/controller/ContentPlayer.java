package evnotra.playback.controller;

import android.os.Handler;
import android.os.Looper;

import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.ContentSource;
import evnotra.contract.view.ItemView;
import evnotra.device.PlayToDeviceSender;
import evnotra.model.push.entity.DeviceList;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

/**
 * Holds a program item and an active item and starts playback for them.
 */
public final class ContentPlayer implements ContentListener, ContentSource {

      /** Program item */
      private ContentItem2 programItem;
      /** Active item; for programs it is filled once the program content has been downloaded */
      private ContentItem2 activeItem;
      /** View of the current container */
      ItemView listener;
      /** current container id */
      private String containerId = "";
      /** Image loader */
      ImageLoaderPresenter imageLoader;

      /** Playback controller */
      private PlaybackController playbackController;

	  private UserSession userSession;
	  
	  StringProvider stringProvider;
      private HistoryService historyManager;
      GroupService groupsRepository;
	  
      /** state of the pending content download */
      private int downloadState;
		
	  /** item loaded by loadContent */
	  ContentItem2 downloadedItem;
  
	  public ContentPlayer () {
	    imageLoader = ImageLoader.getInstance();
	    playbackController = new PlayController();
	    userSession = AuthManager.getInstance();
	    stringProvider = StringResolver.getInstance();
	    historyManager = HistoryManager.getInstance();
	    groupsRepository = GroupsRepository.getInstance();
	  }

	  @Override
	  public final void setView(ItemView listener) {
		  this.listener = listener;
	  }

	  /**
	   * Returns the program item if set, otherwise the active item
	   */
	  @Override
	  public final ContentItem2 getAccount() {
		  return (this.programItem != null) ? this.programItem : activeItem;
	  }

	  /**
	   * Sets the item; a program item also starts downloading its content
	   */
	  @Override
	  public final void setItem(final ContentItem2 output) {
	    
	      ContentService.getInstance().removeListener(this);
	      // Compares against the code of Program, since getContentType returns a code rather than
	      // the enum.
	      if (output.getContentType() == ContentType2.toCode(ContentType2.Program)) {
	          programItem = output;
	          activeItem = null;
	          // An empty object url leaves downloadState untouched and registers no listener, so
	          // activeItem stays empty.
	          if (!"".equals(output.getObjectUrl())) {
	              final ContentService contentService = ContentService.getInstance();
	              // The state is set before registering, so a callback that arrives right away
	              // already sees ACTIVE.
	              downloadState = PlaybackState.ACTIVE;
	              contentService.addListener(this);
	              contentService.fetchContentForGroupList(output.getObjectUrl());
	          }

	      } else { 
	          activeItem = output; 
	      }

	  }
  
	  /**
	   * Calls the playback controller for the active item, or the program item if there is none
	   */
	  @Override
	  public final void logout() {
		  // Prefers the active item here, while getAccount prefers the program item.
		  playbackController.onTapPlay((activeItem != null) ? activeItem : programItem, this);
	  }
  
	  
	  /**
	   * Plays the item that fits the action; "LIVE" uses the program item when there is one
	   */
	  @Override
	  public final void handleAction(final String action) {
	    // With no active item, every action falls back to the program item, which may also be
	    // null.
	    final ContentItem2 item = ((action.equals("LIVE") || activeItem == null) && programItem != null) ? programItem : activeItem;
	    final DeviceList deviceList = EvnoTraApplication2.getInstance()
	        .deviceSessions.devices;
	    if (action.equals("PLAY")) {
	      playContent(item, false, false, false, this, deviceList, action);
	    } else if (action.equals("TRAILER")) {
	      playContent(item, true, false, false, this, deviceList, action);
	    } else if (action.equals("INTERACTIVITY")) {
	      playContent(item, false, true, false, this, deviceList, action);
	    } else if (action.equals("LIVE")) {
        // An unknown action plays nothing.
        playContent(item, false, false, true, this, deviceList, action);
      }

	  }
  
	  /**
	   * Sets the current container id
	   */
	  @Override
	  public final void setContainerId(final String output) {
	      containerId = output;
	  }
	  
	  /** Forwards to the view */
	  @Override
	  public final void forwardAction(final ItemSelectedListener actionListener) {
		  listener.showErrorDialog(actionListener);
	  }

	  @Override
	  public final void forwardEvent(final SkipListener skipListener) {
		  listener.showInfoDialog(skipListener);
	  }
  
	  /**
	   * Takes over the downloaded content when it belongs to the program item
	   */
	  @Override
	  public final void onContent(final NotificationType result) {
		  if (result == NotificationType.CONTENT_DOWNLOADED) {
			  // Only ACTIVE reacts; in state 0 the notification is ignored and the listener stays
			  // registered.
			  switch (downloadState) {
			  case PlaybackState.ACTIVE :
				  final ContentService contentService = ContentService.getInstance();
				  // The service holds one current item, so the external id check keeps another
				  // fetch's result from being taken as this program's content; programItem must be
				  // non-null here.
				  if (programItem.getExternalId().equals(contentService.currentContent.getExternalId())) {
					  activeItem = contentService.currentContent;
					  // unregister on the main thread
					  new Handler(Looper.getMainLooper()).post(new Runnable() {   
						  @Override   
						  public void run() { 
							  contentService.removeListener(ContentPlayer.this);
						  }  
					  });
				  }
		        	break;
			  }
		  } 
	  }

	  @Override
	  public final boolean isLoggedIn() {
		  // Passes the program-or-active item and the active item separately to the guard.
		  return listener.getValidationListener().isSameItem(getAccount(), activeItem, this);
	  }
  
	  /**
	   * Sends the item to another device when a container id and device list are known,
	   * otherwise plays it here
	   */
	  private void playContent(final ContentItem2 item, 
	      final boolean trailer, 
	      final boolean interact, 
	      final boolean live, 
	      final ActivityListener activityListener, 
	      final DeviceList deviceList, 
	      String action) {
	    // An empty containerId always plays locally and takes the id from the view. A non-empty
	    // one with a device list sends to the device and returns without playing here.
	    if (containerId.equals("")) {
	      playbackController.setContainerId(listener.getCategoryId());
	    } else {
	      if (deviceList != null) {
	          PlayToDeviceSender.sendPlayToDevice(deviceList, action, containerId, item, listener.getCategoryId());
	          return;
	      }
	    }
	    playbackController.init(item, trailer, interact, live, activityListener);
	    playbackController.play();
	  }

	  @Override
	  public final int getElapsedPercentage(String id) {
	    return historyManager.getElapsedPercentage(id);
	  }

	  /**
	   * Downloads the content for an external id and shows it in the view
	   */
	  @Override
	  public final void loadContent(final String externalId) {
		  // Skips null, empty and single-space ids; other whitespace-only ids are still fetched.
		  if (externalId != null && !externalId.equals("") && !externalId.equals(" ")) {
			  // A new listener is created on every call and each result overwrites downloadedItem,
			  // so overlapping loads show whichever finishes last.
			  ContentService.getInstance().fetchContentTo(externalId, new ContentListener(){
				  @Override
				  public final void onContent(NotificationType result) {
					  downloadedItem = ContentService.getInstance().currentContent;
					  listener.setItem(downloadedItem);
				  }
			  });
		  }
	  }

    @Override
    public final CustomerItem findGroup(final String id) {
        return groupsRepository.findGroupById(id);
    }
}
