/*
 * Keeps a user's watchlist in step with a remote service and passes results to registered
 * listeners. Add and remove calls go out through ApiRequests with this object as the JSON
 * callback. A single in-flight flag lets only one of them run until a delayed task clears it. A
 * successful change triggers a reload of the favorites group one second later, and the reloaded
 * group data backs the item list and membership checks. Outcomes are shown to the user as one-day
 * status messages and passed to matching listener entries, which are dropped after notification
 * unless retained.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.ResultCode;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.GroupService;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.ServiceResult;
import evnotra.model.entity.Group;
import evnotra.model.entity.WatchlistResponse;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class WatchlistManager implements WatchlistApi, JsonCallback {

	public static final String logTag = WatchlistManager.class.getName();

	private static WatchlistManager instance;

	/**
	 * Singleton accessor
	 */
	public static WatchlistManager getInstance() {
		// Created on the first call; every later call gets the same manager.
		if (instance == null) {
			instance = new WatchlistManager();
		}
		return instance;
	}

	/**
	 * Singleton
	 */
	private WatchlistManager() {
	}

	private ArrayList<WatchlistEntry> pendingRequests = new ArrayList<WatchlistEntry>();
	/**
	 * Set by add and remove calls and cleared only by refreshTask, so while it is true any further
	 * add or remove call is silently ignored.
	 */
	boolean requestInFlight = false;
	/**
	 * Listener entries waiting for results, matched by listener equality, so getOrCreateEntry
	 * keeps at most one entry per listener.
	 */
	private ArrayList<WatchlistEntry> requests = new ArrayList<WatchlistEntry>();
	/**
	 * Posted one second after each finished call or network error; running it allows the next add
	 * or remove.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			requestInFlight = false;
		}
	};

	private DialogSender notifier = ServiceFactory.getDialogSender();

	AppConfig appConfig = ConfigurationService.getInstance();
	StringProvider strings = StringResolver.getInstance();

	/**
	 * Starts as an empty Group and is replaced by each successfully parsed retrieve response; the
	 * item list and membership checks read it.
	 */
	private CustomerItem groupData = new Group();
	GroupService groupRepository = GroupsRepository.getInstance();

	@Override
	public void setRetained(SizeListener listener) {
		// A retained entry stays registered after it is notified, so it also hears about later
		// results.
		getOrCreateEntry(listener).retained = true;
	}

	@Override
	public void unregister(SizeListener listener) {
		// Removes only the first entry whose listener equals the given one; an unknown listener
		// changes nothing.
		WatchlistEntry rTd = null;

		for (WatchlistEntry entry : requests) {
			if (entry.listener.equals(listener)) {
				rTd = entry;
				break;
			}
		}
		if (rTd != null) {
			requests.remove(rTd);
		}
	}

	/**
	 * Linear search by equals; returns null when the listener has no entry.
	 */
	private synchronized WatchlistEntry findEntry(SizeListener listener) {
		WatchlistEntry entryToFind = null;

		for (WatchlistEntry entry : requests) {
			if (entry.listener.equals(listener)) {
				entryToFind = entry;
				break;
			}
		}
		return entryToFind;
	}

	/**
	 * The nested call to the synchronized findEntry works because Java monitors are reentrant.
	 */
	private synchronized WatchlistEntry getOrCreateEntry(SizeListener listener) {
		WatchlistEntry foundEntry = findEntry(listener);
		if (foundEntry == null) {
			foundEntry = new WatchlistEntry(listener);
			requests.add(foundEntry);
		}

		return foundEntry;
	}

	@Override
	public void refreshWatchlist() {
		String url = "";
		// Keeps the first group whose id equals the configured favorites group id. Once url is
		// non-empty, the conditional leaves it unchanged; for example, groups A, F, F yield the
		// first F's url.
		for (CustomerItem cs : groupRepository.getGroups().getItems()) {
			url = ("".equals(url) && cs.getId().equals(appConfig.getSettings().getFavoritesGroupId())) ? cs.getObjectUrl() : url;
		}

		if (!"".equals(url)) {
			fetchWatchlist(url);
		} else {
			AppLog.logError(logTag, "Watchlist url empty or no watchlist group!");
			AppConfig appConfig = ConfigurationService.getInstance();

			String watchlistUrl = appConfig.getSettings().getCustomerGroupUrlTemplate().replace("{groupId}",
					appConfig.getSettings().getFavoritesGroupId()).replace("{filterId}", "0");

			AppLog.logError(logTag, "Retrieve watchlist with url template URL: " + watchlistUrl);
			fetchWatchlist(watchlistUrl);
		}
	}

	private void fetchWatchlist(String url) {
		// The reply comes back through onSuccess or onError with the RetrieveWatchList call type.
		ApiRequests.retrieveWatchlist(url, this, ServiceCall.RetrieveWatchList);
	}

	@Override
	public ArrayList<ContentItem2> getWatchlistItems() {
		ArrayList<ContentItem2> watchlist = new ArrayList<ContentItem2>();

		for (ContentCollection cçç : groupData.getContainer()) {
			// Collections whose contents are null or empty are skipped without any message.
			if (cçç.getContents() != null && !cçç.getContents().isEmpty()) {
				// Only the first response of each collection is read.
				if (cçç.getContents().get(0).isSuccess()) {
					// i counts every item, failed ones included, so when the first item fails, no
					// item of that collection gets the name label.
					int i = 0;
					for (ContentItem2 c : cçç.getContents().get(0).getItems()) {
						if (c.isSuccess()) {
							// the first item of each collection carries the collection name
							if (i == 0) {
								c.setAlphabet(cçç.getName());
							}
							watchlist.add(c);
						} else {
							// A failed item is left out of the result, shown to the user and
							// reported, with one message per item.
							postMessage(c.getErrorMessage(), CommonConstants.ERROR);
							ErrorReporter.reportError(c.getErrorMessage(), "content");
						}
						i++;
					}
				} else {
					postMessage(cçç.getContents().get(0).getErrorMessage(), CommonConstants.ERROR);
					ErrorReporter.reportError(cçç.getContents().get(0).getErrorMessage(), "content");
				}
			}
		}

		return watchlist;
	}

	@Override
	public boolean containsItem(String itemId) {

		// The guard checks only the first collection's first response. Other collections are
		// walked without checks, and any exception they raise is logged and treated as not found.
		if (groupData != null && groupData.getContainer() != null && groupData.getContainer().size() > 0
				&& groupData.getContainer().get(0) != null && groupData.getContainer().get(0).getContents() != null
				&& !groupData.getContainer().get(0).getContents().isEmpty()
				&& groupData.getContainer().get(0).getContents().get(0) != null
				&& groupData.getContainer().get(0).getContents().get(0).getItems() != null) {
			try {
				for (ContentCollection contentCollection : groupData.getContainer()) {
					for (ContentCollectionResponse ccr : contentCollection.getContents()) {
						for (ContentItem2 contentItem : ccr.getItems()) {
							if (contentItem.getId().equals(itemId)) {
								return true;
							}
						}
					}
				}
			} catch (Exception e) {
				AppLog.logError("watchlist", "watchlist_error");
			}
		}
		return false;
	}

	@Override
	public void removeFromWatchlist(String title) {
		// Ignored entirely while another request is in flight, and no listener is told.
		if (!requestInFlight) {
			// Sent with request id 0 and without a listener entry of its own.
			ApiRequests.removeFromWatchlist(appConfig.getSettings().getRemoveWatchlistUrl(), title, this,
					ServiceCall.RemoveFromWatchList, 0);
			requestInFlight = true;
		}
	}

	@Override
	public void removeFromWatchlist(String title, SizeListener cb) {
		if (!requestInFlight) {
			// reset gives the entry a fresh random id and a null type before the request is sent,
			// so the reply can be matched to this listener in notifyListeners.
			WatchlistEntry r = getOrCreateEntry(cb);
			r.reset();
			ApiRequests.removeFromWatchlist(appConfig.getSettings().getRemoveWatchlistUrl(), title, this,
					ServiceCall.RemoveFromWatchList, r.requestId);
			requestInFlight = true;
		}
	}

	@Override
	public void addToWatchlist(String url, SizeListener cb) {
		if (!requestInFlight) {
			WatchlistEntry r = getOrCreateEntry(cb);
			r.reset();
			ApiRequests.addToWatchlist(appConfig.getSettings().getAddWatchlistUrl(), url, this, ServiceCall.AddToWatchList,
					r.requestId);
			requestInFlight = true;
		}
	}

	@Override
	public void onSuccess(ServiceRequest sr, ServiceCall sc, JSONObject response, int requestId) {
		ObjectMapper mapper = new ObjectMapper();
		// Lets a single JSON value deserialize into a list-typed field, so replies that send one
		// object where a list is expected still parse.
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

		switch (sc) {
			case AddToWatchList:
				try {
					ServiceResult r = mapper.readValue(response.toString(), WatchlistResponse.class);
					if (r.isSuccess()) {
						postError(ResultCode.ADD_SUCCESS, r.getMessage());
						notifyListeners(sc, requestId, ResultCode.ADD_SUCCESS);

						// Reloads the watchlist a second later; on this path, the scheduleRefresh
						// in the retrieve reply is what clears requestInFlight.
						EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshWatchlist();
							}
						}, 1000);
					} else {
						// When the service rejects the add, the message is still shown and
						// reported, and the flag clears a second later without a reload.
						postError(ResultCode.ADD_FAILED, r.getMessage());
						ErrorReporter.reportError(r.getMessage(), "watchlist");
						scheduleRefresh();
					}
				} catch (JsonParseException e) {
					// Parse and mapping failures must be caught before their superclass
					// IOException. All three get the same handling: log, report, a REQUEST_FAILED
					// result whose empty message shows nothing, and a delayed flag reset.
					AppLog.logError(logTag, e.getMessage());
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				} catch (JsonMappingException e) {
					AppLog.logError(logTag, e.getMessage());
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				} catch (IOException e) {
					AppLog.logError(logTag, e.getMessage());
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				}

				break;
			case RemoveFromWatchList:
				try {
					ServiceResult r = mapper.readValue(response.toString(), WatchlistResponse.class);
					if (r.isSuccess()) {
						postError(ResultCode.REMOVE_SUCCESS, r.getMessage());
						notifyListeners(sc, requestId, ResultCode.REMOVE_SUCCESS);

						EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshWatchlist();
							}
						}, 1000);
					} else {
						// A rejected removal is posted as REQUEST_FAILED rather than a
						// remove-specific code, so it maps to the generic error type.
						postError(ResultCode.REQUEST_FAILED, r.getMessage());
						ErrorReporter.reportError(r.getMessage(), "watchlist");
						scheduleRefresh();
					}
				} catch (JsonParseException e) {
					AppLog.logError(logTag, e.getMessage());
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				} catch (JsonMappingException e) {
					AppLog.logError(logTag, e.getMessage());
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				} catch (IOException e) {
					ErrorReporter.reportException(e, e.getMessage(), "watchlist");
					AppLog.logError(logTag, e.getMessage());
					postError(ResultCode.REQUEST_FAILED, "");
					scheduleRefresh();
				}
				break;
			case RetrieveWatchList:
				try {
					// Replaces the whole cached group, so earlier data is gone even if the new
					// reply has fewer collections.
					groupData = mapper.readValue(response.toString(), Group.class);
					postError(ResultCode.RETRIEVE_SUCCESS, "");
					notifyListeners(sc, requestId, ResultCode.RETRIEVE_SUCCESS);

					// Clears requestInFlight a second later, which ends the
					// add-or-remove-then-reload cycle.
					scheduleRefresh();

				} catch (JsonParseException e) {
					AppLog.logError(logTag, e.getMessage());
					// Unlike add and remove, retrieve failures are not reported; postError puts in
					// a text from the string provider, so the user still sees a message.
					postError(ResultCode.RETRIEVE_FAILED, "");
					scheduleRefresh();
				} catch (JsonMappingException e) {
					AppLog.logError(logTag, e.getMessage());
					postError(ResultCode.RETRIEVE_FAILED, "");
					scheduleRefresh();
				} catch (IOException e) {
					AppLog.logError(logTag, e.getMessage());
					postError(ResultCode.RETRIEVE_FAILED, "");
					scheduleRefresh();
				}

				break;
		}
	}

	@Override
	public void onError(ServiceCall sc, VolleyError error) {
		// Each of the three watchlist call types schedules the flag reset; any other call type
		// only gets the network error result.
		if (sc == ServiceCall.AddToWatchList) {
			scheduleRefresh();
		} else if (sc == ServiceCall.RemoveFromWatchList) {
			scheduleRefresh();
		} else if (sc == ServiceCall.RetrieveWatchList) {
			scheduleRefresh();
		}
		postError(ResultCode.NETWORK_ERROR, "");
	}

	private void postError(int resultCode, String message) {
		int errorCode = 0;
		// Only ADD_SUCCESS and REMOVE_SUCCESS get their own message types. Any other code, such as
		// RETRIEVE_SUCCESS or NETWORK_ERROR, falls to ERROR.
		switch (resultCode) {
		case ResultCode.ADD_SUCCESS:
			errorCode = CommonConstants.WATCHLIST_ADDED;
			break;
		case ResultCode.ADD_FAILED:
			errorCode = CommonConstants.ERROR;
			break;
		case ResultCode.RETRIEVE_FAILED:
			errorCode = CommonConstants.ERROR;
			// This is the only case that overrides the caller's message, so the empty text passed
			// for retrieve failures still produces a visible message.
			message = strings.getString("GO4_WATCHLIST_DOWNLOADED_ERROR");
			break;
		case ResultCode.REMOVE_SUCCESS:
			errorCode = CommonConstants.WATCHLIST_REMOVED;
			break;
		case ResultCode.REQUEST_FAILED:
			errorCode = CommonConstants.ERROR;
			break;
		default:
			errorCode = CommonConstants.ERROR;
			break;
		}

		postMessage(message, errorCode);

	}

	private void postMessage(String message, int errorCode) {
		// The message is valid from now until exactly one day later.
		DateTime lifeTime = new DateTime();
		Date startTime = lifeTime.toDate();
		DateTime dateTimeAfterAdd = lifeTime.plusDays(1);

		Date endTime = dateTimeAfterAdd.toDate();

		// An empty message shows nothing, which silences every result posted with an empty text,
		// such as retrieve success or a network error.
		if (!"".equals(message)) {
			StatusMessage sm = new StatusMessage();
			ProgramSchedule m = new DownloadItem2();
			m.update("", sm, startTime, endTime, errorCode, message);
			notifier.showSchedule(m);
		}
	}

	private synchronized void notifyListeners(ServiceCall sc, int requestId, int status) {
		WatchlistEntry cb;
		// an entry with request id 0 matches every request
		for (int i = 0; i < requests.size(); i++) {
			cb = requests.get(i);
			// A null request type also matches every call. Entries made by setRetained alone keep
			// a null type and id 0, so they hear every result.
			if ((cb.requestType == null || cb.requestType == sc)
				&& (cb.requestId == requestId || cb.requestId == 0)) {
				cb.listener.onSizeChanged(status);

				if (!cb.retained) {
					// The post-decrement keeps i on the element that shifted into the removed
					// slot, so the next entry is not skipped; for example, after removing index 2
					// of 4, the new index 2 is examined.
					requests.remove(i--);
				}
			}
		}
	}

	private void scheduleRefresh() {
		// The same Runnable instance is posted each time, so several pending posts just clear the
		// flag repeatedly.
		EvnoTraApplication2.getInstance().handler.postDelayed(refreshTask, 1000);
	}

}
