/*
 * Holds the app's single cast session and turns its callbacks into EventBus posts, a status-bar
 * notification and a RemoteControlClient. connect() builds a VideoCastManager with the configured
 * app id and language and keeps it only when its connect returns 0. It then registers itself as
 * the session's callback and as a subscriber on the application's EventBus. Playback-state changes
 * fetch the matching content item into currentItem, and the volume, media-stop, app-status and
 * message callbacks are forwarded only while that item is set. updateNotification shows
 * notification 3 and remote controls for states of 4 or more and removes both below 4.
 */
package evnotra.service.chromecast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.widget.ImageView;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.NetworkType;
import evnotra.common.image.ImageReadyListener;
import evnotra.common.image.ImageTargetDrawable;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.NotificationFactory;
import evnotra.model.misc.ContextMarker;
import evnotra.model.misc.CounterHolder;
import evnotra.model.misc.ErrorMarker;
import evnotra.model.misc.TitleHolder;
import evnotra.model.misc.UrlHolder;
import evnotra.model.misc.ViewMarker;
import evnotra.model.misc.VolumeState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.image.ImageLoader;

import java.text.MessageFormat;

public class ChromecastManager implements CastCallback {
	static final String logTag = ChromecastManager.class.getName();

	/**
	 * Evaluated once when the singleton is built; it picks which notification builder method
	 * updateNotification calls.
	 */
	boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


	/**
	 * Assigned only after a successful connect, and the callbacks post to it, so they expect
	 * connect to have succeeded first.
	 */
	de.greenrobot.event.EventBus eventBus;

	/**
	 * Null means not connected; isConnected and getCastState test only this field.
	 */
	public CastSession session;

	/**
	 * Result of the last new session's connect call: 0 means the session was kept, and any other
	 * value means it was dropped.
	 */
	public int castState;

	/**
	 * Content item being cast, taken from ContentService after a fetch and cleared when the
	 * playback state falls below 4; it gates several callbacks and supplies the notification's
	 * image, title and metadata.
	 */
	public ContentItem2 currentItem;

	protected ChromecastManager() {
	}

	private static ChromecastManager instance;

	/**
	 * Creates the instance on the first call and returns the same one afterwards; the null check
	 * takes no lock.
	 */
	public static ChromecastManager getInstance() {
		if (instance == null) {
			instance = new ChromecastManager();
		}
		return instance;
	}

	public final boolean isConnected() {
		return session != null;
	}

	/**
	 * Returns true only when this call created a session whose connect returned 0. It returns
	 * false when offline, when casting is disallowed, when the new session's connect fails, or
	 * whenever a session already exists; in that last case it only pushes the current language to
	 * the session, and not while offline.
	 */
	public final boolean connect() {
		if (session == null) {
			// If device works in offline mode, then don't start session of casting
			if (!SPManager.isOfflineMode()
				// ...or casting isn't allowed by the settings
				&& ConfigurationService.getInstance().settings.isAllowChromecast()) {
				// Get language code from configuration
				String language;
				// The configuration's language is preferred; without an app configuration, or if
				// reading it throws a NullPointerException, the application config's language is
				// used.
				try {
					language = ConfigurationService.getInstance().appConfiguration == null ? EvnoTraApplication2
						.getInstance().appConfig.language
						: ConfigurationService.getInstance().appConfiguration.getLanguage();
				} catch (NullPointerException e) {
					language = EvnoTraApplication2.getInstance().appConfig.language;
				}
				this.session = new VideoCastManager(AppContext.getContext(), ConfigurationService.getInstance().settings
					.getChromecastAppId(), language);
				if (session != null) {
					// A non-zero result stays in castState and the new session is discarded, so
					// the next connect call builds a fresh one.
					castState = this.session.connect(AppContext.getContext());
					if (castState != 0) {
						session = null;
						return false;
					} else {
						// Register for callback and set-up per-instance fields
						((CastCallbackRegistrar) session).registerCallback(this);
						eventBus = EvnoTraApplication2.getInstance().cache;
						eventBus.register(this);
						return true;
					}
				}
			}
		} else {
			// Same language fallback as for a new session.
			String language;
			try {
				language = ConfigurationService.getInstance().appConfiguration == null ? EvnoTraApplication2
					.getInstance().appConfig.language
					: ConfigurationService.getInstance().appConfiguration.getLanguage();

			} catch (NullPointerException e) {
				language = EvnoTraApplication2.getInstance().appConfig.language;

			}
			// Pass the current language to the session
			if (!SPManager.isOfflineMode()) {
				this.session.setLanguage(language);
			}
		}
		return false;
	}

	/**
	 * EventBus delivers NetworkType events here on the main thread once connect has registered the
	 * manager; on Wi-Fi the mute flag is set from the application's stateHolder.active.
	 */
	public void onEventMainThread(NetworkType event) {
		if (event == NetworkType.onWifiNetwork) {
			AppLog.logDebug(logTag, "onEvent(NetworkEnum)");
			this.session.setMuted(EvnoTraApplication2.getInstance().stateHolder.active);
		}
	}

	public void onEventMainThread(AppEvent event) {
		// Losing the connection always unmutes the session.
		if (event == AppEvent.ConnectionLost) {
			AppLog.logDebug(logTag, "onEvent(ConnectionLost)");
			session.setMuted(false);
		}
	}

	/**
	 * Returns the playback state of the session, or 0 when there is no session.
	 */
	public static int getCastState() {
		// With no session it returns 0 without touching one, so callers can poll it before
		// connecting.
		return !getInstance().isConnected() ? 0 : getInstance().session
			.getPlaybackState();
	}

	@Override
	public final void onStateChanged(final int state) {
		// The session's own playback state, not the state argument, decides whether the item is
		// kept; below 4 the item is cleared and the CounterHolder at the end is posted at once.
		if (session.getPlaybackState() < 4) {
			currentItem = null;
		} else if (session.getPlaybackState() >= 4) {
			// Fetch the item being cast
			String language = session.getLanguage();
			// A fetch starts when there is no item or when the item's id differs from the
			// session's language string.
			if (currentItem == null || !currentItem.getId().equals(language)) { // Initialize new metadata
				ContentService.getInstance().fetchContentTo(language, new ContentListener() {
					@Override
					public void onContent(NotificationType content) {
						// hadItem is read when the fetch completes. A ViewMarker is posted if an
						// item was already set; otherwise a CounterHolder carries the state
						// captured when the callback fired.
						boolean hadItem = (currentItem != null);
						currentItem = ContentService.getInstance().currentContent;
						// If ContentService has no current content, nothing is posted and the
						// notification is left unchanged.
						if (currentItem != null) {
							if (hadItem) {
								eventBus.post(new ViewMarker());
							} else {
								CounterHolder holder = new CounterHolder();
								holder.state = state;
								eventBus.post(holder);
							}
							updateNotification(state);
						}
					}
				});
				return; // Stop method processing to defer view state update until content is fetched
			}
		}
		// Reached when the state is below 4 or the current item already matches; posts the state
		// and refreshes or cancels the notification straight away.
		CounterHolder holder = new CounterHolder();
		holder.state = state;
		eventBus.post(holder);
		updateNotification(state);
		AppLog.logDebug(logTag, "onStateChanged: " + state);
	}

	@Override
	public final void onConnected() {
		// Posts an ErrorMarker whether or not an item is set.
		eventBus.post(new ErrorMarker());
	}

	@Override
	public final void onFailed(int resId) {
		AppLog.logDebug(logTag, "onFailed: " + resId);
		// As in onStateChanged, the item is cleared only when the session's playback state is
		// below 4; the CounterHolder is posted without setting its state.
		if (session.getPlaybackState() < 4) {
			currentItem = null;
		}
		eventBus.post(new CounterHolder());
	}

	@Override
	public final void onVolumeChanged(double value, boolean isMute) {
		// This callback and the three below it are dropped while no item is being cast.
		if (currentItem != null) {
			VolumeState volumeState = new VolumeState();
			volumeState.volume = value;
			volumeState.muted = isMute;
			eventBus.post(volumeState);
		}
	}

	@Override
	public final void onMediaStopped() {
		if (currentItem != null) {
			ContextMarker marker = new ContextMarker();
			eventBus.post(marker);
		}
	}

	@Override
	public final void onAppStatusChanged(String appStatus) {
		if (currentItem != null) {
			TitleHolder holder = new TitleHolder();
			// The app status text is forwarded as a title.
			holder.title = appStatus;
			eventBus.post(holder);
		}
	}

	@Override
	public final void onMessageReceived(String message) {
		if (currentItem != null) {
			UrlHolder holder = new UrlHolder();
			// The raw message text is forwarded as a URL.
			holder.url = message;
			eventBus.post(holder);
		}
	}

	/**
	 * Fetched from the system on the first updateNotification call and reused afterwards.
	 */
	NotificationManager notificationManager;

	/**
	 * Dereferenced once artwork loads for a state of 4 or more, so it must be assigned before such
	 * a state arrives.
	 */
	public NotificationFactory notificationBuilder;

	/**
	 * Shows or refreshes the playback notification, or hides it when the state is below connected.
	 *
	 * @param state the current playback state
	 */
	final void updateNotification(final int state) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) AppContext.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		}
		// For example, state 2 cancels notification 3 and, on API 14 and up, releases the remote
		// control client; state 4 or more first loads artwork and posts the notification only when
		// it arrives.
		if (state < 4) {
			notificationManager.cancel(3);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				disableRemoteControl();
			}
		} else {
			// Loads the full-size image asynchronously; the listener checks currentItem again
			// because a drop below 4 may have cleared it before the image arrived.
			ImageLoader.getInstance().loadImage(currentItem, null, 0, ImageSize.FULL, true, false, false,
				ImageView.ScaleType.CENTER_CROP, ImageOptions.DEFAULT, new ImageReadyListener() {
					@Override
					public void onLoaded(ImageTargetDrawable loadable) {
						if (currentItem != null) {
							// Kept in a field because enableRemoteControl reads it for the
							// metadata artwork.
							artwork = (BitmapDrawable) loadable.scaledDrawable;
							Notification notification = isLollipop ? notificationBuilder
								.buildLollipopCastNotification(artwork) : notificationBuilder
								.buildCastNotification(artwork);
							try {
								// Uses the same id 3 as the cancel above, so a later state below 4
								// removes this notification. An IllegalStateException is logged,
								// not rethrown, and remote control is still enabled.
								notificationManager.notify(3, notification);
							} catch (IllegalStateException e) {
								AppLog.logError(logTag, e.getMessage() != null ? e.getMessage()
									: "Can't parcel a recycled bitmap");
							}
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								enableRemoteControl();
							}
						}
					}
				});
		}
	}

	/**
	 * Last artwork loaded for the notification; enableRemoteControl copies its bitmap.
	 */
	BitmapDrawable artwork;
	/**
	 * Non-null while the client is registered; disableRemoteControl resets it so the next enable
	 * registers again.
	 */
	private RemoteControlClient remoteClient;
	private ComponentName receiverName;
	private AudioManager audioManager;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final synchronized void enableRemoteControl() {
		// Runs only on the first call after creation or after disableRemoteControl. It registers
		// the media-button receiver and a client whose pending intent broadcasts
		// ACTION_MEDIA_BUTTON to RemoteControlEventReceiver. It also requests transient, duckable
		// music focus and passes the client to the session through sendMessage.
		if (remoteClient == null) {
			receiverName = new ComponentName(AppConfig.packageName, RemoteControlEventReceiver.class.getName());
			audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.registerMediaButtonEventReceiver(receiverName);
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(receiverName);
			PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(AppContext.getContext()
				.getApplicationContext(), 0, mediaButtonIntent, 0);
			remoteClient = new RemoteControlClient(mediaPendingIntent);
			audioManager.registerRemoteControlClient(remoteClient);
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			session.sendMessage(remoteClient);
		}
		// Runs on every call to refresh flags, playback state and metadata; only play/pause is
		// offered.
		if (remoteClient != null) {
			remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
			// Playback state 5 is shown as paused; every other state that reaches here is shown as
			// playing.
			if (session.getPlaybackState() == 5) {
				remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			} else {
				remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			// The translated pattern is filled with the session's app name and shown as the album
			// artist, with the item name as the title.
			String castingText = MessageFormat.format(StringResolver.getInstance().translate(
				"CHROMECAST_CASTING_TO_PARAM", null), session.getAppName());
			String localTitle = currentItem.getName();
			// editMetadata(true) starts from empty metadata, so any field not put here is cleared.
			RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(true);
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, localTitle);
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, castingText);
			// Relies on artwork set by the image callback before this method is called. The client
			// recycles the artwork that it replaces, so it gets its own copy of the cache's bitmap.
			metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
				artwork.getBitmap().copy(artwork.getBitmap().getConfig(), false));
			metadataEditor.apply();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private synchronized void disableRemoteControl() {
		if (remoteClient != null) {
			audioManager.abandonAudioFocus(null);
			audioManager.unregisterMediaButtonEventReceiver(receiverName);
			audioManager.unregisterRemoteControlClient(remoteClient);
			remoteClient = null;
		}
	}

	public static void seekForward() {
		// Example: at 65,432 ms the int cast and division give 65 s, and adding 100 gives 165 s,
		// so it seeks to 165,000 ms; sub-second precision is dropped.
		int currentPosition = (int) getInstance().session.getCurrentPosition() / 1000 + 100;
		getInstance().session.seekTo(currentPosition * 1000);
	}

	public static void seekBackward() {
		// Example: at 65,432 ms it seeks to (65 - 100) * 1000 = -35,000 ms, and seekTo receives
		// that negative value unchanged.
		int currentPosition = (int) getInstance().session.getCurrentPosition() / 1000 - 100;
		getInstance().session.seekTo(currentPosition * 1000);
	}
}
