/*
 * Coordinates the main player screen. On construction it fetches singleton services, starts group
 * loading outside offline mode and may initialize Conviva tracking. A PlayerView is bound with
 * attach and released with unregister, and callbacks that touch the view first check that one is
 * bound. Navigation to home content follows onClose, either at once or deferred to attach through
 * the pendingNavigation flag. Push messages, sign-in changes and result codes reach the content,
 * download and history services through the onEvent overloads and onIndexedText.
 */
package evnotra.playback.viewmodel;

import com.conviva.LivePass;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.DownloadState;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ResultCode;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.TrackingAction;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.ContentApi;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.InstantMessageService;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.ClickListener;
import evnotra.contract.listener.CloseListener;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.ProgressListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.PlaybackRequest;
import evnotra.contract.model.Switchable;
import evnotra.contract.model.Tagged;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.MainViewListener;
import evnotra.contract.view.NotificationFactory;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.DownloadItem;
import evnotra.model.misc.BooleanState;
import evnotra.model.push.entity.DownloadToDeviceMessage;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.PlaybackSession;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.EventTrackingService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.InstantMessageManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.download.DownloadManager;
import evnotra.service.download.EnableRunnable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Implements seven listener interfaces so one instance receives every callback: the constructor
 * registers it with the groups repository, and attach registers it with the download manager,
 * cache and message service.
 */
public final class MainViewModel implements ProgressListener, IndexedTextListener, ClickListener,
    RefreshListener, CloseListener, ActivityListener, MainViewListener {

  private static final String TAG = "MainActivityVM";
  public UserSession accountManager;
  public AppConfig configManager;
  /**
   * Holds the DownloadManager singleton behind the ConnectivityChecker type; it is package-private
   * because ReloadTask reads it to update the notification.
   */
  protected ConnectivityChecker downloadManager;
  /**
   * Set to true by showHomeContent and never reset within this class.
   */
  public boolean viewShown;
  /**
   * True once showHomeContent has run; it stops attach from navigating a second time.
   */
  private boolean navigated;
  /**
   * Set by onClose; if no view was attached at that moment, attach performs the deferred
   * navigation.
   */
  private boolean pendingNavigation;
  PlaybackSession deviceService;
  /**
   * Null while no view is attached; package-private so ReloadTask can read it.
   */
  PlayerView view;
  HistoryService sessionManager;
  WatchlistApi tracker;
  GroupService contentRepository;
  private InstantMessageService notificationManager;
  public final ContentApi playbackManager;

  public MainViewModel() {
    AppLog.logDebug(TAG, "MainActivityVM()");
    // fetch managers
    this.accountManager = AuthManager.getInstance();
    this.configManager = ConfigurationService.getInstance();
    this.downloadManager = DownloadManager.getInstance();
    this.deviceService = EvnoTraApplication2.getInstance().stateHolder;
    this.sessionManager = HistoryManager.getInstance();
    this.contentRepository = GroupsRepository.getInstance();
    this.notificationManager = InstantMessageManager.getInstance();
    this.playbackManager = ContentService.getInstance();

    // In offline mode no groups are loaded and tracker stays null, so the later null checks on
    // tracker skip the watchlist refreshes.
    if (!SPManager.isOfflineMode()) {
      this.contentRepository.addListener(this);
      navigated = false;
      pendingNavigation = false;
      this.contentRepository.loadGroups();
      this.tracker = WatchlistManager.getInstance();
    }

    if (this.configManager.getSettings() != null
        && this.configManager.getSettings().isAllowConviva()) {
      // Any failure while initializing Conviva is swallowed, so the view model is still
      // constructed.
      try {
        LivePass.init(this.configManager.getSettings().getConvivaCustomerKey(),
            EvnoTraApplication2.getInstance());
        LivePass.toggleTraces(true);
      } catch (Exception ex) {
      }
    }
  }

  public final void attach(final PlayerView playerView) {
    // Only the first attach after construction or unregister binds a view and registers listeners;
    // a call made while a view is bound ignores its argument.
    if (view == null) {
      this.view = playerView;
      this.downloadManager.addStatusListener(this);
      EvnoTraApplication2.getInstance().cache.register(this);

      DownloadManager.getInstance().reload();
      playerView.releasePlayer();

      // groups were loaded before the view was attached
      if (pendingNavigation && !navigated) { 
        try {
          showHomeContent();
        } catch (IllegalStateException ex) {
          AppLog.logError(TAG, "IllegalStateException go to activity failed");
        }
      }
    }
    // Runs on every attach, even when a view was already bound.
    this.notificationManager.setListener(this);
  }

  /**
   * Reverses the cache and download registrations made by attach and clears view, so a later
   * attach can bind again.
   */
  public final void unregister() {
    EvnoTraApplication2.getInstance().cache.unregister(this);
    this.downloadManager.removeStatusListener(this);
    view = null;
  }

  @Override
  public final void onClose() {
    // Records that navigation is due, so a view attached later navigates inside attach; when a
    // view is already present, navigation happens now.
    pendingNavigation = true;
    this.notificationManager.sendMarker(TrackingAction.ApplicationInit);
    if (this.tracker != null) {
      this.tracker.refreshWatchlist();
    }
    if (view != null) {
      showHomeContent();
    }
  }

  @Override
  public final void onProgressChanged(final int progress) {
    if (view != null) {
      // Example: with one instant message and progress 5, fullscreen is turned off; with progress
      // 0 or with no messages, only the controls are hidden.
      if (hasInstantMessages() && progress > 0) {
        view.setFullscreen(false);
      }
      view.hideControls();
    }
  }

  @Override
  public final void onClick() {
    if (view != null) {
      showHomeContent();
    }
  }

  /**
   * Always resets to the category view first. When the controls are hidden, it then plays the
   * offers group's featured URL, or falls back to seekBackward if that group or its URL is missing
   * or empty. When the controls are visible, neither happens. Playback is paused in every case
   * once a view exists.
   */
  private void showHomeContent() {
    if (this.view != null) {
      navigated = true;
      this.viewShown = true;
      boolean isInFullscreen = true;

      this.view.playOptions("", ViewType.Category, false);

      if (!this.view.isControlsVisible()) {
        if (this.contentRepository != null && this.contentRepository.getOffersGroup() != null) {
          final String optionUrl = this.contentRepository.getOffersGroup().getObjectUrl();

          if (optionUrl != null && !"".equals(optionUrl)) {
            this.view.playOptions(optionUrl, ViewType.Featured, true);
          } else {
            isInFullscreen = false;
          }

        } else {
          isInFullscreen = false;
        }
      }

      if (!isInFullscreen)
        view.seekBackward();
      this.view.pausePlayback();
    }
  }

  public final void onEvent(final Switchable deviceEvent) { // on sign in/out
    if (view != null) {
      DownloadManager.getInstance().reload();
      view.releasePlayer();
    }
    if (this.tracker != null) {
      this.tracker.refreshWatchlist();
    }
    // History is refreshed on every sign-in change, whether or not a view is attached.
    this.sessionManager.retrieveHistoryGroup();

    {
      this.notificationManager.clearMessages();
      this.notificationManager.sendMarker(TrackingAction.ApplicationInit);
      final DownloadManager dm = DownloadManager.getInstance();
      if (AuthManager.getInstance().isLoggedIn()) {
        AppLog.logDebug(DownloadManager.TAG, "Customer signed in");
        // After sign-in, downloads are enabled by an EnableRunnable posted on the application
        // handler 3000 ms later; both branches report a change with a null item.
        EvnoTraApplication2.getInstance().handler.postDelayed(new EnableRunnable(dm), 3000);
        dm.notifyItemChanged((DownloadItem) null);
      } else {
        AppLog.logDebug(DownloadManager.TAG, "Customer signed out");
        dm.notifyItemChanged((DownloadItem) null);
      }
    }
  }

  public final void onEvent(final Tagged deviceEvent) {
    final String TEMP = "RECEIVED EVENT";
    AppLog.logInfo(TEMP, TEMP + " - RefreshViewPagerContentEventContract");
    showHomeContent();
  }

  /**
   * Handles a push message: plays or downloads the referenced content.
   * 
   * @param data push message
   */
  public final void onEvent(final Message data) {
    // This local shadows the configManager field. The body is parsed as XML by a Simple Persister
    // into the class that matches the message type, and any other type is ignored.
    final AppConfig configManager = ConfigurationService.getInstance();
    final Serializer persister = new Persister();
    AppLog.logDebug("Push", "MainActivityVM.onEvent: " + data.getMessageType());
    try {
      final MessageType messageType = data.getMessageType();
      if (messageType == MessageType.Play) {
        final PlayToDeviceMessage message = persister.read(PlayToDeviceMessage.class,
            data.getSerializedMessage());
        onPlayRequest(message);
      } else if (messageType == MessageType.DownloadToDevice) {
        AppLog.logDebug("Push", "MainActivityVM.onEvent: DownloadToDeviceMessage");
        final DownloadToDeviceMessage message = persister.read(DownloadToDeviceMessage.class,
            data.getSerializedMessage());
        final String url = configManager.getSettings().getContentUrl();
        final String mediaId = message.getMediaId();
        // Example: a content URL template containing {contentId} and media id 123 yields the
        // template with 123 in that place. A null, empty or single-space id skips the request, but
        // other whitespace passes.
        if (mediaId != null && !mediaId.equals("") && !mediaId.equals(" ")) {
          final String r = url.replace("{contentId}", mediaId);
          playbackManager.retrievePushDownloadContent(r);
        }
      }
    } catch (Exception rr) {
      // Any parse or service failure is printed and swallowed, so a malformed push message never
      // reaches the caller.
      rr.printStackTrace();
    }

  }

  /**
   * True only when parental control exists with a rating above zero; a rating of 0 counts as none.
   */
  public final boolean hasParentalControl() {
    return accountManager.getCustomer().getParentalControl() != null
        && accountManager.getCustomer().getParentalControl().getRating() > 0;
  }

  public final boolean hasEmailAddress() {
    // Any non-empty address counts, including whitespace such as a single space.
    return !accountManager.getCustomer().getEmailAddress().equalsIgnoreCase("");
  }

  public final boolean hasInstantMessages() {
    return this.notificationManager.getMessages().getInstantMessages().size() > 0;
  }

  public final Boolean isSignedIn() {
    return accountManager.isLoggedIn();
  }

  public final String getSupportUrl() {
    return this.configManager.getSettings().getSupportUrl();
  }

  @Override
  public final void forwardAction(final ItemSelectedListener musicItem) {
    if (view != null)
      view.showAudio(musicItem);

  }

  @Override
  public final void forwardEvent(final SkipListener subtitleItem) {
    if (view != null) {
      view.showSubtitles(subtitleItem);
    }
  }

  @Override
  public final void onRefreshed() {
    if (view != null) {
      // The ordinal of the manager's state is passed to DownloadState.fromIndex, so reordering the
      // constants of that state's enum changes which DownloadState is shown.
      view.showError(DownloadState.fromIndex(this.downloadManager.getState().ordinal()));
    }
  }

  public static boolean shouldShowSignIn() {
    // Returns false only when both the configured download button and the manager's download
    // permission are off; either one on gives true.
    boolean downloadButtonAllowed = ConfigurationService.getInstance().isDownloadButtonAllowed();
    boolean result;
    if(!downloadButtonAllowed && !DownloadManager.getInstance().isDownloadAllowed()) {
      result = false;
    } else {
      result = true;
    }

    return result;
  }

  public final String getIntroductionUrl() {
    return this.configManager.getSettings().getIntroductionUrl();
  }

  public final String getFaqUrl() {
    return this.configManager.getSettings().getFAQUrl();
  }

  public final void onPlayRequest(final PlaybackRequest message) {
    final String url = this.configManager.getSettings().getContentUrl();
    // Applies the same {contentId} substitution and id checks as DownloadToDevice pushes, then
    // starts playback with the message's trailer, live, interactivity and channel values, passing
    // this as the callback.
    if (message.getMediaId() != null && !message.getMediaId().equals("")
        && !message.getMediaId().equals(" ")) {
      final String r = url.replace("{contentId}", message.getMediaId());
      playbackManager.startPushPlay(r, message.getIsTrailer(), message.getIsLive(),
          message.getUseInteractivty(), message.getChannelId(), this);
    }
  }

  public final void onPlaybackEvent(final NotificationFactory notification) {
    if (this.downloadManager != null) {
      this.downloadManager.setNotificationFactory(notification);
    }
  }

  /**
   * Reports a push notification event.
   * 
   * @param baseNotificationUrl notification url, ignored when null
   */
  public static void trackEvent(String baseNotificationUrl) {
    if (baseNotificationUrl != null) {
      ApiRequests.trackPushNotification(baseNotificationUrl, EventTrackingService.getInstance(),
          ServiceCall.EventTracking);
    }
  }

  /**
   * On the listed result codes the groups are reloaded and the sign-in state is posted; any other
   * code signs the customer out.
   */
  @Override
  public final void onIndexedText(final int id, final String profileId) {
    if (id == ResultCode.SUCCESS || id == ResultCode.SIGNED_IN || id == ResultCode.SESSION_RESTORED
        || id == ResultCode.PROFILE_SELECTED) {
      // Fetches the repository singleton again and registers this listener before reloading
      // groups.
      this.contentRepository = GroupsRepository.getInstance();
      this.contentRepository.addListener(this);
      this.contentRepository.loadGroups();

      final Switchable state = new BooleanState();
      // The posted state is enabled for a non-anonymous customer and disabled for an anonymous
      // one; it is delivered only when a view is attached.
      state.setEnabled(!accountManager.getCustomer().isAnonymus());

      if (view != null) {
        view.getPlayer().register(state);
      }
    } else {
      accountManager.signOut();
    }
  }
}
