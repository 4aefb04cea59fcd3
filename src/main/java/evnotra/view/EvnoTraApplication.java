/*
 * Sets up the application process and reacts to push messages. onCreate fills the static AppConfig
 * values, picks the brand, stores this object as the shared instance and initialises AppContext.
 * initServices then adds a connectivity receiver, the fragment history, the screen size class and
 * a background DRM setup. onEvent parses each push message's XML payload with Simple's Persister,
 * updates device sessions, parental control or the current activity, starts a UserRefreshTask for
 * most types, and finally posts the message to cache.
 */
package evnotra.view;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.ScreenSize;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.HandshakeResult;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ParentalControl2;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.RemoteControlController;
import evnotra.model.entity.ParentalControl;
import evnotra.model.push.entity.ContentMessage;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.ParentalControlChangedMessage;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.RemoteControlMessage;
import evnotra.model.push.entity.Session;
import evnotra.model.push.entity.Sessions;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.HandshakeHandler;
import evnotra.service.adobe.LivePurchaseService;
import evnotra.common.enums.OperationStatus;
import evnotra.contract.listener.ItemInfoListener;
import evnotra.contract.model.PurchaseResponse2;
import evnotra.service.cache.UserRefreshTask;
import evnotra.service.download.DownloadNotificationService;
import evnotra.service.player.PlayController;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.EntryActivity;
import evnotra.view.activity.MainActivity;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.broadcast.ConnectivityReceiver;

import hu.hbo.evnotra.R;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class EvnoTraApplication extends EvnoTraApplication2{

	/**
	 * Casts the shared instance, which onCreate sets to this object, so the result is only
	 * meaningful once onCreate has run.
	 */
	public static EvnoTraApplication getTypedInstance() {
		return (EvnoTraApplication)instance;
	}
	
	public boolean initialized = false;
	public boolean pushRegistered = false;
	/**
	 * Cleared while a live token request is pending; ReadyFlagRunnable sets it back to true.
	 */
	public boolean readyForInput = true;
	public boolean dialogShown = false;
	
	public PlayToDeviceMessage pendingPlayToDevice;
	public boolean castingPending;
	/**
	 * Stays true while a delayed reconnect handshake is queued, so repeated Reconnect messages
	 * within the 10 s delay start only one handshake.
	 */
	boolean reconnectScheduled = false;	
	
	public FragmentHistory fragmentHistory;
	public ContentItem2 currentContent;
	public ContentItem2 previousContent;
	public ContentItem2 nextContent;
	
	/**
	 * screen size class chosen from the smaller display dimension
	 */
	public int screenSizeClass;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed right after the base context is attached, so classes from
		// secondary dex files can load before onCreate touches them.
		android.support.multidex.MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// These static values must be in place before anything reads AppConfig; configured becomes
		// true only after all of them, including the brand, are set.
		AppConfig.debuggable = false;
		AppConfig.country = "hungary";
		AppConfig.versionName = "4.8.0";
		AppConfig.versionCode = 192344720;
		AppConfig.packageName = "hu.hbo.evnotra";
		// The brand follows the package name; with the package name set above, none of the listed
		// Asian or Cinemax names match, so the brand is EUROPE.
		if( "hu.hbo.evnotra".equals("hk.hbo.evnotra") || AppConfig.packageName.equals("ph.hbo.evnotra") || AppConfig.packageName.equals("sg.hbo.evnotra")){
			AppConfig.brand = Brand.ASIA;
		}
		else if( AppConfig.packageName.equals("la.cinemax.cinemaxgo") || AppConfig.packageName.equals("cr.cinemax.cinemaxgo") || AppConfig.packageName.equals("br.cinemax.cinemaxgo")){
			AppConfig.brand = Brand.CINEMAX;
		}
		else {
			AppConfig.brand = Brand.EUROPE;
		}
		AppConfig.configured = true;
		
		instance = this;
		PlayController.playerActivityClass = PlayerActivity.class;
		
		AppContext.init(getApplicationContext());
		
		DownloadNotificationService.setNotificationTarget(EntryActivity.class);		
	}
	
	@Override
	public final void initServices() {
		super.initServices();

		
		registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		fragmentHistory = new FragmentHistory();
		
		secondaryCache.register(this);

		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// The smaller side is used, so the class does not depend on orientation. Thresholds
			// are raw pixels: a 720×1280 phone gets PHONE_LARGE (720 > 540), and an 800×1280
			// tablet gets TABLET_MEDIUM.
			int screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
			
			if (this.appConfig.deviceType.equals(DeviceType.Phone)) {
				if (screenSize <= 320) 
					screenSizeClass = ScreenSize.PHONE_SMALL;
				else if (screenSize <= 540)
					screenSizeClass = ScreenSize.PHONE_MEDIUM;
				else 
					screenSizeClass = ScreenSize.PHONE_LARGE;
			}
			else {
				if (screenSize <= 600) 
					screenSizeClass = ScreenSize.TABLET_SMALL;
				else if (screenSize <= 800)
					screenSizeClass = ScreenSize.TABLET_MEDIUM;
				else 
					screenSizeClass = ScreenSize.TABLET_LARGE;
			}
		}
		getApplicationContext().setTheme(R.style.AppTheme);
		// DRM setup is handed to the executor, keeping the PlayReady initialisation off the
		// calling thread.
		executor.execute(new DrmSetupRunnable(this));
	}
	



	public void onEvent(Message message){

		MessageType messageType = message.getMessageType();
		AppLog.logDebug("Push", "onEvent: " + messageType);

		// Read once up front, but only the ParentalControlChanged branch uses it.
		UserSession user = AuthManager.getInstance();
		
		switch (messageType) {
		case DoNothing:
			break;
		case Reconnect:
			// Clears the dirty flag. After 10000 ms on the application's handler, it cancels any
			// running handshake through secondaryCache and starts a new one. The flag is reset
			// inside the runnable, so a later Reconnect can schedule again.
			DeviceSessionState.dirty = false;
			if (!reconnectScheduled) {
				reconnectScheduled = true;
				instance.handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						secondaryCache.post(HandshakeResult.Cancel);
						HandshakeHandler handler = new HandshakeHandler();
						handler.startHandshake();
						reconnectScheduled = false;
					}
				}, 10000);
			}
			break;
		case Disconnect:
			// Disconnect cancels the handshake without scheduling a reconnect and, like Reconnect
			// and DoNothing, starts no user refresh.
			DeviceSessionState.dirty = false;
			secondaryCache.post(HandshakeResult.Cancel);
			break;
		case DeviceList:
			Serializer serializer;
			serializer = new Persister();
			DeviceList newDeviceSessions = null;
			try 
			{
				// If parsing fails, the update below is skipped and the stored device list is left
				// as it was, but the refresh after the try still runs.
				newDeviceSessions = serializer.read(DeviceList.class, message.getSerializedMessage());
				AppLog.logDebug("Push", "DeviceList: " + message.getSerializedMessage());
				
				DeviceList oldDeviceSessions = instance.deviceSessions.devices;
				
				// The device-connected message needs a previous list, so the first list ever
				// received never shows it.
				if (oldDeviceSessions != null) { 
					Sessions oldSessions = oldDeviceSessions.getSessions();
					{
						// drop this device's own session from the new list
						Iterator<Session> it = newDeviceSessions.getSessions().getItems().iterator();
						while (it.hasNext()) {
							if (it.next().getId().equals(instance.deviceSessions.currentSessionId))
							{
								it.remove();
							}
						}
					}
					Sessions newSessions = newDeviceSessions.getSessions();
					if (oldSessions != null && newSessions != null) {
						// Counting happens after the own session is removed, so 2 stored sessions
						// against 3 new ones shows the message, while an equal or smaller count
						// shows nothing.
						if (oldSessions.getItems().size() < newSessions.getItems().size()) {
							// device added
							((BaseEvnoTraActivity) AppContext.getCurrentActivity()).showMessage(StringResolver.getInstance().translate("GO4_PUSH_DEVICE_CONNECTED", null), CommonConstants.MESSAGE_INFO);
						}
					}
				}
				
				// The new list replaces the stored one whether or not a device was added.
				instance.deviceSessions.replaceDevices(newDeviceSessions);
				
			} catch (Exception e) {
				AppLog.logWarningWithCause("Push", "DeviceList exception: ", e);
			}
			new UserRefreshTask().start();
			break;
		case ParentalControlChanged:
			
			Serializer serializer2;
			serializer2 = new Persister();
			ParentalControlChangedMessage parentalControlChangedMessage = null;
			try {
				parentalControlChangedMessage = serializer2.read(
						ParentalControlChangedMessage.class, message.getSerializedMessage());
			
				// An existing parental control gets the pushed password, rating and reference id
				// and is saved; when the customer has none, a new active ParentalControl is
				// created with the same values and saved.
				ParentalControl2 parentalControl = user.getCustomer().getParentalControl();
				
				if (parentalControl != null) {
				parentalControl.setPassword(parentalControlChangedMessage.getPassword());
				parentalControl.setRating(parentalControlChangedMessage.getRating());
				parentalControl.setReferenceId(parentalControlChangedMessage.getRefrenceId());
				user.getCustomer().setParentalControl(parentalControl);
				user.saveCustomer();
			}
				if (parentalControl == null) {
					ParentalControl2 newParentalControl = new ParentalControl();
					newParentalControl.setActive(true);
					newParentalControl.setPassword(parentalControlChangedMessage.getPassword());
					newParentalControl.setRating(parentalControlChangedMessage.getRating());
					newParentalControl.setReferenceId(parentalControlChangedMessage.getRefrenceId());
					user.getCustomer().setParentalControl(newParentalControl);
					user.saveCustomer();
				}
			}
			catch (Exception e) {
				AppLog.logWarningWithCause(logTag, "push ParentalControlChanged", e);
			}
			new UserRefreshTask().start();
			break;
		// Play and DownloadToDevice only refresh the user.
		case Play:
		case DownloadToDevice:
			new UserRefreshTask().start();
			break;

		case ContentMessage:
			serializer = new Persister();
			ContentMessage contentMessage = null;
			try 
			{
				contentMessage = serializer.read(ContentMessage.class, message.getSerializedMessage());
				
				// Parsed content messages are queued in pendingMessages rather than handled here.
				deviceSessions.pendingMessages.add(contentMessage);
				
			} catch (Exception e) {
				AppLog.logWarningWithCause(MainActivity.class.getSimpleName(), "error parsing message", e);
			}
			new UserRefreshTask().start();
			break;

		case WatchlistChanged:
			serializer = new Persister();
			WatchlistChangedMessage watchlistChanged = null;
			try {
				// The watchlist change goes to the current activity's overlay, which assumes that
				// activity is a PlayerView; for any other activity the cast throws, and the
				// exception is caught and logged.
				watchlistChanged = serializer.read(
						WatchlistChangedMessage.class, message.getSerializedMessage());
				((PlayerView)AppContext.getCurrentActivity()).getOverlay().post(watchlistChanged);
			}
			catch (Exception e) {
				AppLog.logWarningWithCause(logTag, "push ParentalControlChanged", e);
			}
			new UserRefreshTask().start();
			break;
			
		case RemoteControl:
			Serializer serializer5;
			serializer5 = new Persister();
			RemoteControlMessage remotecontrolMessage = null;
			AppLog.logInfo("push", "remote control hbogoapplication");
			try {
				remotecontrolMessage = serializer5.read(
						RemoteControlMessage.class, message.getSerializedMessage());
				
				// The parsed command is handed on only when the current activity implements
				// RemoteControlController; otherwise it is dropped.
				if ( AppContext.getCurrentActivity() instanceof RemoteControlController) {
				
					((RemoteControlController)AppContext.getCurrentActivity()).getController().handle(remotecontrolMessage);
				}
			}
			catch (Exception e) {
				AppLog.logWarningWithCause(logTag, "push remoteControlMessage", e);
			}
			new UserRefreshTask().start();
			break;
		default:
			new UserRefreshTask().start();
		}

		

		// After the switch, each message, including one whose payload failed to parse, is also
		// posted to cache.
		cache.post(message);

	}
	
    /**
     * Asks again for the current live content's stream address (its token) after its slot ended.
     * Input is held until the answer arrives; the answer goes to the player view's bus.
     */
    public final void retrieveTokenForLiveRefresh() {
        // currentContent must be set, since its id is read below.
        readyForInput = false;
        LivePurchaseService purchase = new LivePurchaseService();
        purchase.setItem(currentContent);
        purchase.setContentId(currentContent.getId());
        purchase.setCallback(new ItemInfoListener() {
            @Override
            public void onItemInfo(OperationStatus status, PurchaseResponse2 data) {
                // The response is forwarded only when it is non-null and the current activity is a
                // PlayerView.
                if (data != null && AppContext.getCurrentActivity() instanceof PlayerView) {
                    ((PlayerView) AppContext.getCurrentActivity()).getPlayer().post(data);
                }
                // The flag is restored through the handler whatever the status, so a failed
                // request does not leave input blocked.
                handler.post(new ReadyFlagRunnable(EvnoTraApplication.this));
            }
        });
        purchase.requestPurchase();
    }

    /**
     * Copies a raw resource to path only when no file exists there. Returns true only after the
     * copy completes, and false when the file already exists or any step throws. Guava's copyTo
     * opens the stream from openStream and closes both ends.
     */
    public final boolean copyRawResourceIfMissing(String path, final int resourceId) {
        try {
            final File file = new File(path);
            if (!file.exists()) {
                new ByteSource() {
                    @Override
                    public InputStream openStream() {
                        return getResources().openRawResource(resourceId);
                    }
                }.copyTo(Files.asByteSink(file));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }	

}
