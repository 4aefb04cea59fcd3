/*
 * Keeps an in-memory list of download entries for all customers, loaded from the database by
 * enable() and filtered to the logged-in customer by getCustomerItems(). startPendingTask2 picks
 * one entry to remove or download and submits a DownloadTask to the application executor. The task
 * reports back through onDownloadFailed, onDownloadComplete and onDownloadStateChanged, which
 * leads to onDownloadFinished or onRemoveFinished. Those clear currentTask and call
 * startPendingTask2 again, so the queue advances by chaining. Listener callbacks and user messages
 * are posted to a main-looper Handler, and a started and bound notification service shows the
 * running task's name and progress. updateNotification folds the customer's entry states into one
 * summary state.
 */
package evnotra.service.download;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.FileUtils;
import evnotra.common.SPManager;
import evnotra.common.enums.DownloadState2;
import evnotra.common.enums.NetworkType;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.TrackingReporter;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.DismissListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.NotificationFactory;
import evnotra.model.entity.ContentItem;
import evnotra.model.entity.DownloadItem;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.PlaybackSession;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.database.DatabaseManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.network.NetworkStatus;
import evnotra.service.player.PlayerTrackingService;

import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Implements DownloadListener so that each DownloadTask it creates can call back into this
 * instance with progress and completion.
 */
public class DownloadManager implements ConnectivityChecker, DownloadListener

{

	public static final String TAG = DownloadManager.class.getName();

	final PlaybackSession playbackSession = EvnoTraApplication2.getInstance().stateHolder;

	/**
	 * Holds entries of every customer; enable() replaces its contents, enqueueDownload appends,
	 * and the finish callbacks remove entries.
	 */
	private ArrayList<DownloadItem> downloadItems = new ArrayList<>();
	/**
	 * Notified through notifyItemChanged on the main thread; all access goes through this object's
	 * monitor.
	 */
	LinkedList<RefreshListener> statusListeners = new LinkedList<>();
	/**
	 * Notified through onDownloadComplete on the main thread, under the same monitor as the status
	 * listeners.
	 */
	LinkedList<DismissListener> listeners = new LinkedList<>();
	/**
	 * Download support flag from the configuration, refreshed by the constructor, enable() and
	 * reload(); read by isDownloadAllowed.
	 */
	private boolean available = false;
	/**
	 * startPendingTask2 returns at once while this is false, so no task starts before enable() or
	 * after disable().
	 */
	private boolean enabled = false;
	/**
	 * Set by a wifi event that finds a paused or pending entry; onDownloadFailed uses it to choose
	 * the restored-on-wifi message and then resets it.
	 */
	private boolean wasRestoredOnWifi = false;
	/**
	 * The task started by startPendingTask2; while it is non-null no other task is started.
	 * onDownloadFinished and onRemoveFinished clear it.
	 */
	DownloadTask currentTask;
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static DownloadManager instance;

	UserSession userSession = AuthManager.getInstance();
	AppConfig appConfig = ConfigurationService.getInstance();
	DialogSender dialogSender = ServiceFactory.getDialogSender();
	StringProvider stringProvider = StringResolver.getInstance();
	SessionContract sessionContract = PersonalizationManager.getInstance();
	TrackingReporter trackingReporter = new PlayerTrackingService();
	CellularNetworkChecker cellularChecker = new NetworkStatus();

	/**
	 * Bound to the main looper so listener, dismiss and dialog work runs on the UI thread.
	 */
	private Handler handler;

	/**
	 * Summary computed by updateNotification; it stays null until that method first runs.
	 */
	private evnotra.common.enums.DownloadState state;


	public static DownloadManager getInstance()
	{
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Any exception from the configuration counts as downloads unsupported. The constructor then
	 * prepares the notification service intent and connection, and registers with the event bus so
	 * that onEvent receives NetworkType events.
	 */
	public DownloadManager()
	{
		try {
			available = appConfig.isDownloadSupported();
		} catch (Exception e) {
			available = false;
		}		
		handler = new Handler(Looper.getMainLooper());
		serviceIntent = new Intent(AppContext.getContext(), DownloadNotificationService.class);
		serviceConnection = new ServiceConnection() {

			@Override
			public final void onServiceConnected(ComponentName componentName, IBinder binder)
			{
				AppLog.logDebug(TAG, "onServiceConnected");
				// Relies on the bound service returning a ServiceBinder; its service field becomes
				// the target for progress updates.
				notificationService = ((ServiceBinder) binder).service;
				serviceBound = true;
				// When binding completes while a task runs, the task's content name is shown in
				// the existing notification.
				if (currentTask != null) {
					final DownloadItem item = currentTask.item;
					final DownloadNotificationService service = notificationService;
					final String name = item.getContentItem().getName();
					// The builder can still be null if the service has not built its notification
					// yet, so nothing is shown in that case.
					if (service.notificationBuilder != null) {
						service.notificationBuilder.setContentText(name);
						// Notification id 1 is shared with notifyUser and with the cancel in
						// onDownloadStateChanged, so each of them replaces or removes the same
						// notification.
						service.notificationManager.notify(1, service.notificationBuilder.build());
					}
				}
			}

			@Override
			public final void onServiceDisconnected(ComponentName componentName)
			{
				AppLog.logDebug(TAG, "onServiceDisconnected");
				// notificationService keeps its last value; the serviceBound check guards every
				// use of it.
				serviceBound = false;
			}
		};

		viewBinder = EvnoTraApplication2.getInstance().cache;
		// Subscribes this instance to the application's event bus; onEvent then receives network
		// type changes.
		viewBinder.register(this);
	}

	/**
	 * Runs only on the first call after construction or disable(). It re-reads support, reloads
	 * entries from the database and reconciles them with a still-running task, then expires and
	 * starts pending work.
	 */
	@Override
	public final void enable()
	{
		AppLog.logDebug(TAG, "enable()");
		if (!enabled) {
			enabled = true;
			AppLog.logDebug(TAG, "refreshInternal()");
			try {
				available = appConfig.isDownloadSupported();
			} catch (Exception e) {
				available = false;
			}
			if (available) {
				// The notification service title is set before any task can start, so the first
				// notification already carries it.
				DownloadNotificationService.setTitle(stringProvider.translate("GO4_BTN_DOWNLOAD"));
				try {
					downloadItems.clear();
					// If queryForAll throws, the list stays empty because it was cleared first.
					downloadItems.addAll(DatabaseManager.instance.helper.getDownloadItemDao().queryForAll());
					// the index only advances when the current item stays in the list
					for (int i = 0; i < downloadItems.size();) {
						DownloadItem item = downloadItems.get(i);
						// An entry marked downloaded whose media file is gone is dropped and
						// removed; continue skips i++ because remove(i) shifts the next entry into
						// slot i.
						if (item.getVideoIsDownloaded() == true && !item.getContentMediaFile(AppContext.getContext()).exists()) {
							downloadItems.remove(i);
							removeItem(item);
							continue;
						}
						if (currentTask != null) {
							// A task left running across disable/enable keeps its own entry
							// object, so that object replaces the reloaded copy. The identity
							// checks in pauseItem, startRemoveTask and onRemoveFinished
							// (currentTask.item == entry) then still match.
							if (currentTask.item.getContentItem().getId().equals(item.getContentItem().getId()) && currentTask.item.getCustomerId().equals(userSession.getCustomer().getId())) {
								downloadItems.remove(i);
								downloadItems.add(i, currentTask.item);
								item = currentTask.item;
							}
						}
						// Links each content item back to its entry so that the content item can
						// report the download state.
						item.getContentItem().setDownloadItem(item);
						i++;
					}
					for (DownloadItem item : downloadItems) {
						AppLog.logInfo(TAG, "download state : " + item.getState() + " name: " + item.getContentItem().getName());
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// refreshExpired may already start a task; the following startPendingTask2 call
				// then returns early because currentTask is set.
				refreshExpired();
				// automation=true marks the task retryPending, so no start message is posted;
				// ignoreError=true lets interrupted entries restart without their retry flag.
				startPendingTask2(true, true, null);
				notifyItemChanged(null);
				if (userSession.isLoggedIn() && isNetworkConnected()) {
					// Pending tracking data is flushed only when a customer is logged in and a
					// network is up.
					trackingReporter.flushPendingTracking();
				}
			}
		}
	}

	@Override
	public final void disable()
	{
		AppLog.logDebug(TAG, "disable()");
		if (enabled) {
			enabled = false;
			if (currentTask != null) {
				// The running task is cancelled back to pending so that the next enable() can pick
				// it up again; currentTask itself is not cleared here.
				currentTask.cancel(DownloadState2.STATE_PENDING);
			}
			if (notificationManager != null) {
				// Only clears notifications when notifyUser has already obtained the system
				// manager.
				notificationManager.cancelAll();
			}
		}

	}

	/**
	 * Adds status listener
	 * 
	 * @param listener
	 */
	@Override
	public synchronized final void addStatusListener(RefreshListener listener)
	{
		// avoid listener duplicates
		if (statusListeners.indexOf(listener) == -1) {
			statusListeners.add(listener);
		}
	}

	/**
	 * Removes status listener
	 * 
	 * @param listener
	 */
	@Override
	public synchronized final void removeStatusListener(RefreshListener listener)
	{
		statusListeners.remove(listener);
	}

	@Override
	public synchronized final void addListener(DismissListener listener)
	{
		// avoid listener duplicates
		if (listeners.indexOf(listener) == -1) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized final void removeListener(DismissListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Gets a list of all non-expired download items associated with current customer. If offline mode is active only downloaded items are returned.
	 * 
	 * @return List of current download items.
	 */
	@Override
	public final ArrayList<DownloadItem2> getDownloadableItems()
	{
		final ArrayList<DownloadItem2> result = new ArrayList<DownloadItem2>();

		final PlaybackSession playbackSession = EvnoTraApplication2.getInstance().stateHolder;
		final boolean offline = SPManager.isOfflineMode();

		for (DownloadItem item : getCustomerItems()) {
			if (!item.isExpired(null) && (!offline || item.isDownloaded())) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Gets number of completed (installed) download items associated with current customer.
	 */
	@Override
	public final int countInstalled()
	{
		getCustomerItems();
		int count = 0;
		for (DownloadItem item : getCustomerItems()) {
			// Only STATE_LICENSE_INSTALLED counts; an entry that is merely completed is not
			// counted.
			count = item.getState() == DownloadState2.STATE_LICENSE_INSTALLED ? count + 1 : count;
		}
		return count;
	}

	/**
	 * Gets number of pending download items associated with current customer.
	 */
	public final int countPending()
	{
		getCustomerItems();
		int count = 0;
		for (DownloadItem item : getCustomerItems()) {
			// Counts every entry that is neither processing nor downloaded, so states such as
			// paused or error are counted as pending too.
			if (!item.isProcessing() && !item.isDownloaded()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Removes resources associated with provided instance and updates status.
	 * 
	 * @param downloadItem
	 */
	@Override
	public final void removeItem(DownloadItem2 downloadItem)
	{
		// Starts the removal directly; the result is not stored in currentTask, so a running
		// download of another entry keeps going.
		startRemoveTask((DownloadItem)downloadItem);
	}
	
	/**
	 * Enqueues a new content item to the download queue.
	 * 
	 * @param item
	 *            Content item.
	 */
	@Override
	public final void enqueueDownload(ContentItem2 item)
	{
		// A request is silently ignored unless the content is downloadable and a customer is
		// logged in.
		if (item.isDownloadable() && userSession.isLoggedIn()) {
			DownloadItem downloadItem = null;
			// Looks up an existing entry for the same content among the current customer's
			// entries.
			for (DownloadItem tempDownloadItem : getCustomerItems()) {
				if (tempDownloadItem.getContentItem().getId().equals(item.getId())) {
					downloadItem = tempDownloadItem;
					break;
				}
			}
			if (downloadItem != null) {
				// An existing entry only produces an already-downloaded or continued message; no
				// task is started.
				postMessage(downloadItem.isDownloaded() ? MessageFormat.format(stringProvider.translate("DOWNLOAD_ALREADY").replace("{0}", item.getName()), item.getName()) : MessageFormat.format(stringProvider
						.translate("DOWNLOAD_CONTINUED"), item.getName()), CommonConstants.MESSAGE_TYPE_INFO);
			} else {
				// On a mobile-only connection checkMobileData shows an error and nothing is
				// queued.
				if (checkMobileData()) {
					downloadItem = new DownloadItem((ContentItem)item, userSession.getCustomer().getId());
					// The entry is added to memory before the insert; a failed insert is only
					// logged and the entry stays in the list.
					downloadItems.add(downloadItem);
					try {
						DatabaseManager.instance.helper.getDownloadItemDao().create(downloadItem);
					} catch (SQLException e) {
						e.printStackTrace();
						AppLog.logError(TAG, "addDownloadItem error" + e.getMessage());
					}
					notifyItemChanged(null);
					// startPendingTask2 returns the entry it started. For example, if another task
					// is running it returns null, which differs from the new entry, so the user is
					// told the download is scheduled.
					final DownloadItem startResult = startPendingTask2(false, false, null);
					if (startResult != downloadItem) {
						postMessage(MessageFormat.format(stringProvider.translate("GO4_DOWNLOAD_SCHEDULED"), item.getName()), CommonConstants.MESSAGE_TYPE_INFO);
					}
				}
			}
		}
	}

	@Override
	public final boolean isDownloadAllowed()
	{
		// Two brand values always return false; every other brand follows the configuration's
		// support flag.
		return (evnotra.common.AppConfig.brand == Brand.ASIA || evnotra.common.AppConfig.brand.equals(Brand.CINEMAX)) ? false : available;
	}

	@Override
	public final void refreshExpiredItems()
	{
		refreshExpired();
	}

	@Override
	public final void pauseItem(DownloadItem2 downloadItem) {
		// Acts only on entries that are not already paused, processing or downloaded.
		if (!downloadItem.isPaused() && !downloadItem.isProcessing() && !downloadItem.isDownloaded()) {
			if (currentTask != null && currentTask.item == downloadItem) {
				// A running task in any mode other than STATE_IDLE is a removal, which cannot be
				// paused, so the method returns without notifying.
				if (currentTask.mode != DownloadState.STATE_IDLE) {
					return;
				}
				// The running download is cancelled with STATE_PAUSED; onDownloadFinished later
				// posts the paused message and starts the next entry.
				currentTask.cancel(DownloadState2.STATE_PAUSED);
			} else {
				((DownloadItem)downloadItem).setState(DownloadState2.STATE_PAUSED);
				updateItem((DownloadItem)downloadItem);
				postMessage(MessageFormat.format(stringProvider.translate("DOWNLOAD_PAUSED"), downloadItem.getContentItem().getName()), CommonConstants.MESSAGE_TYPE_INFO);
			}
			notifyItemChanged((DownloadItem)downloadItem);
		}
		
	}

	@Override
	public final void resumeItem(final DownloadItem2 downloadItem) {
		// Only paused entries that are not processing can resume; resuming on a mobile-only
		// connection is refused with a message.
		if (downloadItem.isPaused() && !downloadItem.isProcessing()) {
			if (checkMobileData()) {
				((DownloadItem)downloadItem).setState(DownloadState2.STATE_PENDING);
				updateItem((DownloadItem)downloadItem);
				notifyItemChanged((DownloadItem)downloadItem);
				// The entry becomes pending first, so it is started now if nothing runs, or picked
				// up later by the chained start.
				startPendingTask2(false, false, null);
			}
		}
		
	}
	
	@Override
	public final void playItem(final DownloadItem2 downloadItem) {
			// The play is recorded with the server time and the entry is saved at once.
			final DateTime dateTime = sessionContract.getServerTime();
			((DownloadItem)downloadItem).notifyPlay(dateTime);
			updateItem((DownloadItem)downloadItem);
	}
	
	/**
	 * Saves video playback's position on disk.
	 * 
	 * @param bookmarkId
	 *            Id of the video that is playing.
	 * @param position
	 *            Most recent playback position.
	 */
	public final void saveTrackPositionNow(long bookmarkId, int position) {
		saveTrackPosition(bookmarkId, position, true);
	}

	/**
	 * Saves video playback's position on disk. This function may ignore write operation if previous write was done not so long ago.
	 * 
	 * @param bookmarkId
	 *            Id of the video that is playing.
	 * @param position
	 *            Most recent playback position.
	 */
	public final void saveTrackPosition(long bookmarkId, int position) {
		saveTrackPosition(bookmarkId, position, false);
	}

	@Override
	public final void onOnlinePlayingStarted() {
		AppLog.logDebug(TAG, "onOnlinePlayingStarted");
		if (currentTask != null) {
			// Only sets a flag on the running task; with no task running the call does nothing.
			currentTask.resumeRequested = true;
		}
	}

	/**
	 * Reloads module's configuration.
	 */
	public final void reload() {
		// Unlike the constructor and enable(), an exception from the configuration is not caught
		// here.
		available = appConfig.isDownloadSupported();
		updateNotification();
		notifyItemChanged(null);
	}

	public void onEvent(NetworkType event) {
		switch (event) {
			case onWifiNetwork:
				// Marks the next start message as restored on wifi if any entry is paused or
				// pending.
				for (final DownloadItem item : downloadItems) {
					if (item.getState() == DownloadState2.STATE_PAUSED || item.getState() == DownloadState2.STATE_PENDING) {
						wasRestoredOnWifi = true;
						break;
					}
				}
				// A start is attempted on every wifi event, even when no entry matched.
				startPendingTask2(false, false, null);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Called when a task ends. It removes notification 1 and unbinds the service, then routes by
	 * mode: STATE_IDLE means a download, any other mode a removal.
	 */
	@Override
	public final void onDownloadStateChanged(DownloadTask task, boolean success) {
		// hiding notification, unbinding service
		if (serviceBound) {
			notificationService.notificationManager.cancel(1);
			AppContext.getContext().unbindService(serviceConnection);
			serviceBound = false;
		}
		final DownloadItem item = task.item;
		if (task.mode == DownloadState.STATE_IDLE) {
			onDownloadFinished(item, success, task.errorMessage);
		} else {
			onRemoveFinished(item, success, task.errorMessage);
		}
	}

	@Override
	public synchronized final void onDownloadComplete(DownloadTask task)
	{
		// Dismiss listeners run later on the main thread under the monitor; the progress update
		// below runs right away on the calling thread.
		handler.post(new Runnable()
		{
			@Override
			public final void run()
			{
				synchronized (DownloadManager.this) {
					for (DismissListener listener : listeners) {
						listener.onDismiss();
					}
				}
			}
		});
		if (serviceBound) {
			final DownloadItem item = task.item;
			final DownloadNotificationService service = this.notificationService;
			final int downloadedPercent = item.getDownloadedPercent();
			if (service.notificationBuilder != null) {
				// The progress bar uses a maximum of 100, so the entry's downloaded percent is
				// drawn directly; for example 40 fills 40 of 100.
				service.notificationBuilder.setProgress(100, downloadedPercent, false);
				service.notificationManager.notify(1, service.notificationBuilder.build());
			}
		}
	}

	@Override
	public final void onDownloadFailed(DownloadTask task)
	{
		// Going by its body, this runs when a task begins. Tasks started by automation carry
		// retryPending and post no start message.
		if (!task.retryPending) {
			if (wasRestoredOnWifi) {
				postMessage(stringProvider.translate("DOWNLOAD_RESTORED_WIFI"), CommonConstants.MESSAGE_TYPE_INFO);
				notifyUser(stringProvider.translate("DOWNLOAD_RESTORED_WIFI"));
			} else {
				final String message = MessageFormat.format(stringProvider.translate("GO4_DOWNLOAD_STARTED"), task.item.getContentItem().getName());
				postMessage(message, CommonConstants.MESSAGE_TYPE_INFO);
				notifyUser(message);
			}
		}

		// The restored-on-wifi flag applies to one message only.
		wasRestoredOnWifi = false;

		notifyItemChanged(task.item);
		if (!serviceBound) {
			// The service is started once per manager; binding with flags 0 does not create the
			// service, so the startService call must come first.
			if (!serviceStarted) {
				AppContext.getContext().startService(serviceIntent);
				serviceStarted = true;
			}
			AppContext.getContext().bindService(serviceIntent, serviceConnection, 0);
		}	
	}

	/**
	 * Returns null unless the manager is enabled, a customer is logged in, no task runs and a
	 * network is up. A first pass looks for an entry to remove; a second pass looks for an entry
	 * to restart or start. startFrom, the entry that just finished, is skipped so that it is not
	 * picked again at once. Returns the chosen entry, or null if nothing was started.
	 */
	private synchronized DownloadItem startPendingTask2(boolean automation, boolean ignoreError, DownloadItem startFrom)
	{
		AppLog.logDebug(TAG, "startPendingTask()");
		if (!enabled) {
			return null;
		}

		if (!userSession.isLoggedIn()) {
			return null;
		}
		if (currentTask != null) {
			return null;
		}
		if (!isNetworkConnected()) {
			return null;
		}
		final DateTime dateTime = sessionContract.getServerTime();
		boolean isPausedFound = false;
		boolean deleteRequested = false;
		DownloadTask task = null;
		DownloadItem selectedItem = null;
		for (DownloadItem item : downloadItems) {
			// Each pass reassigns deleteRequested, so it ends true only when the loop breaks on a
			// match; otherwise it ends as the last entry's false.
			deleteRequested = (startFrom == null || !item.equals(startFrom)) && (item.isExpired(dateTime) || item.getState() == DownloadState2.STATE_CANCELLED || item.getState() == DownloadState2.STATE_ERROR || item.getState() == DownloadState2.STATE_NEEDS_REMOVING) ? true : false;
			if (deleteRequested == true) {
				selectedItem = item;
				break;
			}
		}
		if (selectedItem == null) {
			for (DownloadItem item : downloadItems) {
				DownloadState2 state = item.getState();
				AppLog.logDebug(TAG, "startPendingTask() item state: "+item.getState()+" name: "+item.getContentItem().getName());
				if (state == DownloadState2.STATE_PAUSED) {
					isPausedFound = true;
				}
				// Entries left in an interrupted state (error, downloading, connecting, completed)
				// restart only if ignoreError is set or the entry carries its startup retry flag.
				if (
						(startFrom == null || !item.equals(startFrom))
						&& (ignoreError || item.getAllowStartupRetryFlag())
						&& (state == DownloadState2.STATE_ERROR || state == DownloadState2.STATE_DOWNLOADING || state == DownloadState2.STATE_CONNECTING
								|| state == DownloadState2.STATE_COMPLETED)) {
					selectedItem = item;
					break;
				}
				// the first pending item ends the search; it only starts when nothing was paused
				if (state == DownloadState2.STATE_PENDING) {
					// Example: with a paused entry A followed by a pending entry B, A sets
					// isPausedFound, so B is not selected and the method returns null.
					if ((startFrom == null || !startFrom.getState().equals(DownloadState2.STATE_PAUSED)) && !isPausedFound) {
						selectedItem = item;
					}
					break;
				}
			}
		}
		if (selectedItem != null) {
			// A removal needs cellularChecker.isConnected(); a download is refused on mobile-only
			// connections; in either refused case currentTask stays null.
			if (deleteRequested && cellularChecker.isConnected()) {
				// The removal becomes the current task, so later starts wait until
				// onRemoveFinished clears it.
				currentTask = startRemoveTask(selectedItem);
			} else if(!deleteRequested && !cellularChecker.isMobileOnly()){
				task = new DownloadTask(selectedItem, DownloadState.STATE_IDLE, this);
				// Automatic starts are flagged so that onDownloadFailed suppresses the start
				// message.
				task.retryPending = automation;
				EvnoTraApplication2.getInstance().executor.submit(task);
				AppLog.logDebug(TAG, "startDownloadTask: " + selectedItem.getContentItem().getName());
				currentTask = task;
			} else {
				return null;
			}
	
			notifyItemChanged(selectedItem);
			return selectedItem;
		}
		return null;
	}

	/**
	 * If the running task handles the same entry, it is first cancelled with STATE_CANCELLED. The
	 * new task runs in STATE_ACTIVE mode, which onDownloadStateChanged treats as a removal. The
	 * caller decides whether it becomes currentTask.
	 */
	private DownloadTask startRemoveTask(DownloadItem item)
	{
		if (currentTask != null) {
			if (currentTask.item == item) {
				currentTask.cancel(DownloadState2.STATE_CANCELLED);
				notifyItemChanged(item);
			}
		}
		DownloadTask task = new DownloadTask(item, DownloadState.STATE_ACTIVE, this);
		EvnoTraApplication2.getInstance().executor.submit(task);
		AppLog.logDebug(TAG, "startRemoveTask: " + item.getContentItem().getName());
		return task;
	}

	private static void updateItem(DownloadItem item)
	{
		try {
			// Database failures are only logged; the in-memory entry keeps its changes.
			DatabaseManager.instance.helper.getDownloadItemDao().update(item);
		} catch (SQLException e) {
			e.printStackTrace();
			AppLog.logError(TAG, "updateDownloadItem error" + e.getMessage());
		}
	}

	/**
	 * The content directory is deleted even when deleting the database row failed.
	 */
	private static void deleteItem(DownloadItem item)
	{
		try {
			DatabaseManager.instance.helper.getDownloadItemDao().delete(item);

		} catch (SQLException e) {
			e.printStackTrace();
			AppLog.logError(TAG, "addDownloadItem error" + e.getMessage());
		}
		final File contentPath = item.getContentPath(EvnoTraApplication2.getInstance());
		FileUtils.deleteRecursively(contentPath);
	}

	/**
	 * Success posts the playable message and a pause posts the paused message. Any other failure
	 * waits 500 ms while holding the monitor and then checks connectivity. Offline, the entry goes
	 * back to pending with its startup retry flag; online, an error message is shown unless the
	 * entry was cancelled or pending. Entries still in STATE_ERROR are dropped and deleted.
	 */
	private synchronized void onDownloadFinished(DownloadItem item, boolean success, String errorMessage)
	{
		if (success) {
			postMessage(MessageFormat.format(stringProvider.translate("DOWNLOAD_PLAYABLE"), item.getContentItem().getName()), CommonConstants.MESSAGE_TYPE_INFO);
			notifyUser(MessageFormat.format(stringProvider.translate("DOWNLOAD_PLAYABLE"), item.getContentItem().getName()));
			AppLog.logDebug(TAG, "onDownloadTaskFinished: Success");
		} else {
			if (item.getState() == DownloadState2.STATE_PAUSED) {
				postMessage(MessageFormat.format(stringProvider.translate("DOWNLOAD_PAUSED"), item.getContentItem().getName()), CommonConstants.MESSAGE_TYPE_INFO);
				AppLog.logDebug(TAG, "onDownloadTaskFinished: Paused");
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isNetworkConnected()) {
					wasRestoredOnWifi = false;
					// With the retry flag set, the second pass of startPendingTask2 can restart
					// this entry even without ignoreError.
					item.setState(DownloadState2.STATE_PENDING);
					item.setAllowStartupRetryFlag(true);
					updateItem(item);
					postMessage(stringProvider.translate("DOWNLOAD_INTERRUPTED_WIFI"), CommonConstants.MESSAGE_TYPE_ERROR);
					notifyUser(stringProvider.translate("DOWNLOAD_INTERRUPTED_WIFI"));
					AppLog.logDebug(TAG, "onDownloadTaskFinished: Failed (offline)");
				} else {
					if (item.getState() != DownloadState2.STATE_CANCELLED && item.getState() != DownloadState2.STATE_PENDING) {
						String msg = null;
						// A non-empty error message from the task takes precedence over the
						// generic text.
						if (errorMessage != null && errorMessage.length() > 0) {
							msg = errorMessage;
						} else {
							msg = MessageFormat.format(stringProvider.translate("DOWNLOAD_ERROR"), item.getContentItem().getName());
						}
						postMessage(msg, CommonConstants.MESSAGE_TYPE_ERROR);
						notifyUser(msg);
						AppLog.logDebug(TAG, "onDownloadTaskFinished: Failed");
					}
				}
			}
			if (item.getState() == DownloadState2.STATE_ERROR) {
				downloadItems.remove(item);
				deleteItem(item);
			}
		}
		notifyItemChanged(item);
		// currentTask must be cleared before the chained start, because startPendingTask2 returns
		// early while it is set.
		currentTask = null;
		startPendingTask2(true, false, item);
	}

	/**
	 * Acts only while the entry is still listed, so a repeated completion for the same entry does
	 * not post a second message. The entry leaves the list in both outcomes.
	 */
	private synchronized void onRemoveFinished(DownloadItem item, boolean success, String errorMessage)
	{
		if (downloadItems.contains(item)) {
			downloadItems.remove(item);
			String msg;
			if (success) {
				notifyItemChanged(item);
				item.setState(DownloadState2.STATE_PROCESSING);
				if (item.getState() != DownloadState2.STATE_ERROR) {
					postMessage(stringProvider.translate("DOWNLOAD_DELETED"), CommonConstants.MESSAGE_TYPE_INFO);
					notifyUser(stringProvider.translate("DOWNLOAD_DELETED"));
				}
				AppLog.logDebug(TAG, "onRemoveOperationFinished: Success");
			} else {
				msg = MessageFormat.format(stringProvider.translate("DOWNLOAD_DELETE_ERROR"), item.getContentItem().getName());
				if (errorMessage != null && errorMessage.length() > 0) {
					msg += "\n" + errorMessage;
				}
				postMessage(msg, CommonConstants.MESSAGE_TYPE_ERROR);
				notifyUser(msg);
				// Even after a failed removal, the database row and content files are deleted
				// locally.
				deleteItem(item);
				AppLog.logDebug(TAG, "onRemoveOperationFinished: Failed");
			}
		}
		// A remove started by removeItem is not the current task; a download then still runs.
		if (currentTask != null && currentTask.item == item) {
			currentTask = null;
		}
		// The finished entry is passed as startFrom so that it is not picked again by this start.
		startPendingTask2(true, false, item);
	}

	/**
	 * Messages are shown on the main thread as a schedule that lasts from now until one day later;
	 * an empty message is dropped.
	 */
	private void postMessage(String message, final int messageType)
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public final void run()
			{
				DateTime startTime = new DateTime();
				DateTime endTime = startTime.plusDays(1);

				final Date start = startTime.toDate();
				final Date end = endTime.toDate();

				if (!"".equals(message)) {
					StatusMessage statusMessage = new StatusMessage();
					ProgramSchedule programSchedule = new evnotra.model.status.DownloadItem2();
					programSchedule.update("", statusMessage, start, end, messageType, message);
					dialogSender.showSchedule(programSchedule);
				}
			}
		};
		handler.post(runnable);
	}

	/**
	 * The item argument is not read. With no status listeners registered, the summary is not
	 * recomputed.
	 */
	public final void notifyItemChanged(final DownloadItem item)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public final void run()
			{
				synchronized (DownloadManager.this) {
					for (RefreshListener listener : statusListeners) {
						// updateNotification runs once per listener before that listener
						// refreshes, so each listener sees a current summary.
						updateNotification();
						listener.onRefreshed();
					}
				}
			}
		};
		handler.post(runnable);
	}

	/**
	 * Remove item and video file if content has expired.
	 */
	private void refreshExpired()
	{
		// If any downloaded entry has expired at server time, a start pass runs whose first pass
		// selects the expired entry for removal.
		DateTime dateTime = sessionContract.getServerTime();
		boolean needRefresh = false;
		for (DownloadItem downloadItem : downloadItems) {
			needRefresh = downloadItem.isDownloaded() && downloadItem.isExpired(dateTime) ? true : needRefresh;
		}
		if (needRefresh) {
			startPendingTask2(true, true, null);
		}
	}

	/**
	 * Checks if device has an active network.
	 * 
	 * @return true if device has a connected or available active network.
	 */
	private static boolean isNetworkConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) EvnoTraApplication2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// An active network counts when it is either connected or only reported available.
		return networkInfo != null && (networkInfo.isConnected() || networkInfo.isAvailable());
	}

	/**
	 * Saves video playback's position on disk.
	 * 
	 * @param bookmarkId
	 *            Id of the video that is playing.
	 * @param position
	 *            Most recent playback position.
	 * @param forced
	 *            Force saving a position.
	 */
	private void saveTrackPosition(final long bookmarkId, final int position, final boolean forced)
	{
		// The loop does not break, so if two entries share the id the last one wins.
		DownloadItem found = null;
		for (DownloadItem item : downloadItems) {
			found = item.getId() == bookmarkId ? item : found;
		}
		if (found != null) {
			// The in-memory position is always updated, even when the disk write below is skipped.
			found.getContentItem().setTrackPosition(position);
			if (forced) {
				found.notifyDiskFlush();
				updateItem(found);
			} else {
				DateTime diskFlushTime = found.getDiskFlushTime();
				// Throttles non-forced writes. For example, a call 7 s after the last flush gives
				// 7 < 10 and is skipped, while a call at 10 s or later is written. The first call,
				// with no flush time yet, always writes.
				if (diskFlushTime != null && Seconds.secondsBetween(diskFlushTime, new DateTime()).getSeconds() < 10) {
					return;
				} else {
					found.notifyDiskFlush();
					updateItem(found);
				}
			}
		}
	}

	private boolean checkMobileData()
	{
		boolean checkResult = true;
		// Returns false and warns the user when only mobile data is available; callers then do
		// nothing.
		if (cellularChecker.isMobileOnly()) {
			postMessage(stringProvider.translate("DOWNLOAD_MOBILE_DATA_NOT_ALLOWED"), CommonConstants.MESSAGE_TYPE_ERROR);
			notifyUser(stringProvider.translate("DOWNLOAD_MOBILE_DATA_NOT_ALLOWED"));
			checkResult = false;
		}
		return checkResult;
	}

	/**
	 * Priority is downloading, then paused, then expiring within 0 to 12 hours, then ready, then
	 * default. Ready needs every entry to be completed or license-installed. For example, an
	 * installed entry with 5 h left next to a completed one gives SoonExpire. With no entries the
	 * result is Default.
	 */
	@Override
	public final int updateNotification()
	{
		boolean isDownloading = false;
		boolean isPaused = false;
		boolean isGoodToWatch = false;
		boolean isExpiring = false;

		if (getCustomerItems().size() > 0) {
			isDownloading = false;
			isPaused = false;
			isGoodToWatch = true;
			isExpiring = false;
			for (DownloadItem item : getCustomerItems()) {
				if (item.getState() == DownloadState2.STATE_DOWNLOADING) {
					isGoodToWatch = false;
					isDownloading = true;
				} else if (item.getState() == DownloadState2.STATE_PAUSED) {
					isGoodToWatch = false;
					isPaused = true;
				} else if (item.getState() == DownloadState2.STATE_LICENSE_INSTALLED && item.getExpirationHoursLeft() > 0 && item.getExpirationHoursLeft() < 12) {
					isExpiring = true;
					isGoodToWatch = false;
				} else if (item.getState() != DownloadState2.STATE_COMPLETED && item.getState() != DownloadState2.STATE_LICENSE_INSTALLED) {
					isGoodToWatch = false;
				}
			}
		}

		if (isDownloading) {
			this.state = evnotra.common.enums.DownloadState.InProgress;
		} else if (isPaused) {
			this.state = evnotra.common.enums.DownloadState.Paused;
		} else if (isExpiring) {
			this.state = evnotra.common.enums.DownloadState.SoonExpire;
		} else if (isGoodToWatch) {
			this.state = evnotra.common.enums.DownloadState.Ready;
		} else {
			this.state = evnotra.common.enums.DownloadState.Default;
		}
		
		// Returns the ordinal, so callers depend on the declaration order of the enum.
		return this.state.ordinal();
	}

	@Override
	public final evnotra.common.enums.DownloadState getState()
	{
		return this.state;
	}

	@Override
	public final void setNotificationFactory(NotificationFactory factory)
	{
		// notifyUser builds its text notifications through this factory.
		notificationFactory = factory;
	}

	private void notifyUser(String message)
	{
		if (message != null) {
			// Text notifications appear only while the application's ready flag is false. They use
			// id 1 and so replace any progress notification.
			if (!EvnoTraApplication2.getInstance().ready) {
				if (this.notificationManager == null) {
					notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				}
				notificationManager.notify(1, notificationFactory.buildTextNotification(message));
			}
		}
	}

	/**
	 * Builds a new list on each call, keeping entries whose customer id equals the logged-in
	 * customer's id.
	 */
	private ArrayList<DownloadItem> getCustomerItems()
	{
		ArrayList<DownloadItem> itemsOfCustomer = new ArrayList<DownloadItem>();
		for (DownloadItem downloadItem : downloadItems) {
			if (downloadItem.getCustomerId().equals(userSession.getCustomer().getId())) {
				itemsOfCustomer.add(downloadItem);
			}
		}
		return itemsOfCustomer;
	}
	
	// region Notification Service
	DownloadNotificationService notificationService;
	/**
	 * True between onServiceConnected and the unbind or disconnect; it guards each use of
	 * notificationService.
	 */
	boolean serviceBound;
	
	private ServiceConnection serviceConnection;
	private Intent serviceIntent;
	/**
	 * Set after the first startService and never reset here, so the service is started once.
	 */
	private boolean serviceStarted;
	
	/**
	 * Obtained lazily in notifyUser; disable() can only cancel notifications once it exists.
	 */
	NotificationManager notificationManager;
	private NotificationFactory notificationFactory;
	
	private de.greenrobot.event.EventBus viewBinder;
	
	// endregion
}
