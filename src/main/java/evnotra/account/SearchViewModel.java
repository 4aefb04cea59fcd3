/*
 * Presenter for the search screen and the customer group list. The constructor loads the groups,
 * registers with the watchlist service and adds itself once to the history manager's listeners.
 * search() reads the view title, checks its length, and either fills the base URL with the encoded
 * keyword or shows a "too short" message through the dialog service. The size and toggle callbacks
 * show the confirm view when one is attached and otherwise set the pending flag. Two static
 * helpers set analytics page values.
 */
package evnotra.account;

import evnotra.common.AppLog;
import evnotra.common.enums.ResultCode;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.InstantMessageApi;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.config.WatchlistApi;
import evnotra.contract.config.GroupService;
import evnotra.contract.listener.SizeListener;
import evnotra.contract.listener.ToggleListener;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.CustomerItemList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.SearchTask;
import evnotra.contract.view.ConfirmView;
import evnotra.contract.view.PageView;
import evnotra.model.entity.GroupList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.InstantMessageManager;
import evnotra.service.adobe.WatchlistManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.StringResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SearchViewModel implements SizeListener, ToggleListener, SearchTask
{
	public PageView view;
	public ConfirmView listener;
	/**
	 * Set when a show request arrives while no confirm view is attached or the result code is not
	 * success; no shown code clears it.
	 */
	public boolean pending = false;
	private String logTag = SearchViewModel.class.getName();
	GroupService userService = GroupsRepository.getInstance();
	private CustomerItemList groups = new GroupList();
	UserSession connectionService = AuthManager.getInstance();
	DialogSender messenger = ServiceFactory.getInstance();
	StringProvider strings = StringResolver.getInstance();
	public WatchlistApi session = WatchlistManager.getInstance();
	public HistoryManager manager = HistoryManager.getInstance();
	public InstantMessageApi deviceService = InstantMessageManager.getInstance();
	private String searchUrl;
	private String query;
	
	public SearchViewModel()
	{
		groups = userService.getGroups();
		session.setRetained(this);
		HistoryManager historyManager = manager;
		// The indexOf check keeps the history listener list free of duplicates when this presenter
		// registers.
		if (historyManager.listeners.indexOf(this) == -1)
			historyManager.listeners.add(this);
	}

	@Override
	public final void setView(PageView view)
	{
		this.view = view;
	}

	public final List<CustomerItem> getSortedItems()
	{
		// Reloads the groups on each call and sorts them by the natural ordering of CustomerItem
		// before returning them.
		groups = userService.getGroups();
		List<CustomerItem> items = groups.getItems();
		if (items.isEmpty()) {AppLog.logInfo("", "List empty");};
		Collections.sort(items);
		return items;
	}

	public final boolean isOnline()
	{
		return connectionService.isLoggedIn();
	}	

	@Override
	public final void search(String baseUrl)
	{
		query = view.getTitle().toString();
		// Surrounding spaces and every question mark are removed before the length check, so "?ab"
		// counts as two characters and fails the minimum of three.
		query = query.trim();
		query = query.replace("?", "");
		if (query != null && !query.equals("") && query.length() >= 3)
		{
			String queryOx = "";
			try
			{
				queryOx = URLEncoder.encode(query, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// URLEncoder turns spaces into '+', which is then changed to "%20"; for example "star
			// wars" becomes "star%20wars". The filter placeholder is always filled with 0.
			searchUrl = baseUrl.replace("{keyword}", queryOx.replace("+", "%20"));
			searchUrl = searchUrl.replace("{filter}", "0");
			AppLog.logDebug(logTag, " " + searchUrl);
			view.setTitleAndSubtitle(searchUrl, query);
		} else
		{
			StatusMessage statusMessage = new StatusMessage();
			// The error message is shown for one day from now at error priority, with {0} replaced
			// by the minimum length of 3.
			DateTime now = new DateTime();
			Date itemFrom = now.toDate();
			Date itemTo = now.plusDays(1).toDate();
			int priority = CommonConstants.ERROR;
			String message = strings.getString("FIELD_TOO_SHORT").replace("{0}", "3");
			ProgramSchedule item = new DownloadItem2();
			item.update("", statusMessage, itemFrom, itemTo, priority, message);
			messenger.showSchedule(item);
			view.refresh();
		}
	}

	@Override
	public final void onSizeChanged(int queue)
	{
		// A SUCCESS code with a confirm view attached shows it; any other code, or a missing view,
		// only sets pending.
		if (listener!= null && queue == ResultCode.SUCCESS)
			listener.show();
		else
			pending = true;
	}

	public static void resetSession(String sectionName)
	{
		AdobeTrackingService.getInstance();
		AdobeTrackingService.setPageName(sectionName);
	}

	public static void resetAll(String pageName)
	{
		AdobeTrackingService.getInstance();
		// Clears the tracking cache first, then uses the same name for page and category and
		// empties the subcategory.
		AdobeTrackingService.resetCache();
		AdobeTrackingService.getInstance();
		AdobeTrackingService.setPageName(pageName);
		AdobeTrackingService.getInstance();
		AdobeTrackingService.setCategory(pageName);
		AdobeTrackingService.getInstance();
		AdobeTrackingService.setSubCategory("");
	}
	
	@Override
	public final void onToggle(boolean item)
	{
		// Only a true toggle has any effect; false is ignored.
		if(item)
		{
			if(listener == null)
				pending = true;
			else
				listener.show();
		}
	}
}
