/*
 * Shows search results in one of two lists, filled from a ContainerViewModel presenter. The
 * constructor creates that presenter, points it at the search query and registers this fragment as
 * its callback. The presenter calls buildResults, which can arrive before or after onCreateView,
 * so the viewCreated and pendingRefresh flags hold the list build until the views exist. Each
 * result becomes a GroupItemAdapter row, and the presenter's genre decides whether the
 * sticky-header list or the plain list is shown. Validated rows go to the host player, and
 * isSameItem opens a play menu whose choice drives the given ContentSource.
 */
package evnotra.view.fragment.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.EventTracker;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.ItemsProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.ValidationListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.ContentSource;
import evnotra.contract.presenter.GenrePresenter;
import evnotra.contract.view.ContractCallback;
import evnotra.contract.view.ItemView;
import evnotra.contract.view.PlayerView;
import evnotra.detail.viewmodel.ContainerViewModel;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.GroupedAdapter;
import evnotra.view.category.mobil.GroupItemAdapter;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.OldPanel;

public final class SearchResultFragment extends BaseFragment implements
		ItemsProvider, ValidationListener, ContractCallback {
	private ArrayList<ItemView> items;
	private GroupedAdapter adapter;
	/**
	 * Set when buildResults runs before onCreateView; onCreateView then rebuilds the rows, and
	 * onResume later refreshes the adapter.
	 */
	private boolean pendingRefresh = false;
	private boolean viewCreated = false;
	private PlayerView host;
	private OldPanel popoverPanel;
	private StickyListHeadersListView azListView;
	private ListView listView;
	private ArrayList<SelectableItem> results = new ArrayList<SelectableItem>();
	public GenrePresenter presenter;
	private TextViewPlus titleView;
	private View rootView;
	StringProvider stringResolver;
	private Context context;
	public SelectableItem selectedItem;
	private String searchQuery;
	private String searchTitle;
	private EventTracker tracker;

	public SearchResultFragment() {
	}

	/**
	 * The host is cast to Context here, so it must be an Android Context as well as a PlayerView.
	 * The query becomes the presenter's container id, and the title is kept for the heading text.
	 */
	public SearchResultFragment(PlayerView host, String searchQuery,
			String searchTitle) {
		super();
		this.context = (Context) host;
		this.searchQuery = searchQuery;
		this.searchTitle = searchTitle;
		this.host = host;
		this.presenter = new ContainerViewModel();
		this.presenter.setCallback(this);
		this.stringResolver = StringResolver.getInstance();
		this.tracker = GoogleTrackingService.getInstance();
		this.presenter.setContainerId(searchQuery);

		setCurrentGroup("Search result screen");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewCreated && pendingRefresh && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.categoryfragment, container, false);
		popoverPanel = (OldPanel) rootView.findViewById(R.id.popover_play);
		popoverPanel.setHiddenHandleOnClosed(false);
		azListView = (StickyListHeadersListView) rootView
				.findViewById(R.id.categoryfragment_azlistview);
		listView = (ListView) rootView
				.findViewById(R.id.categoryfragment_listview);

		titleView = (TextViewPlus) rootView
				.findViewById(R.id.categoryfragment_title);
		titleView.setVisibility(View.VISIBLE);
		viewCreated = true;
		// Replays a build that the presenter asked for before the views existed.
		if (pendingRefresh) {
			buildResults();
		}

		// isCinemax comes from the base class; when it is set, the background is reset and the
		// title gets a bold typeface and a light grey colour.
		if (isCinemax) {
			if (rootView != null) {
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}

			if (titleView != null) {
				titleView.setTypeface(TypefaceCache.getTypeface(
						titleView.getContext(), "gotham-bold"));
				titleView.setTextColor(titleView.getResources().getColor(
						R.color.grey_f0));
			}
		}

		return rootView;
	}

	@Override
	public void buildResults() {
		if (viewCreated) {
			items = new ArrayList<ItemView>();
			results = presenter.getCategories();
			host.showQuality(this);
			String alphabet = "";
			// The header letter carries forward: an item with an empty letter keeps the last
			// non-empty one. For example, letters "A", "", "B" give headers A, A, B, and any
			// leading items with empty letters get an empty header.
			for (ContentItem2 item : presenter.getItems()) {
				if (!"".equals(item.getAlphabet())) {
					alphabet = item.getAlphabet();
				}
				GroupItemAdapter groupItem = new GroupItemAdapter(alphabet,
						DisplayUtils.dipToPx(105.0F), ViewType.Normal, this);
				groupItem.updateItem(item);
				groupItem.listener = this;
				items.add(groupItem);
			}

			adapter = new GroupedAdapter(listView.getContext(), items);
			listView.setAdapter(adapter);
			adapter = new GroupedAdapter(context, items);

			// The presenter's genre decides which list receives the adapter and is shown; the
			// other list is set to GONE.
			if (presenter.getGenre().equals(ViewType.AZ)) {
				AppLog.logInfo(className, "AZ type tema");
				azListView.setVisibility(ListView.VISIBLE);
				listView.setVisibility(ListView.GONE);
				azListView.setAdapter(adapter);
			} else {
				AppLog.logInfo(className, "NEM AZ type tema");
				azListView.setVisibility(ListView.GONE);
				listView.setVisibility(ListView.VISIBLE);
				listView.setAdapter(adapter);
			}

			// The resolved template's {0} is replaced by the row count and {1} by the search
			// title, so 12 rows put "12" where {0} was.
			String countText = Integer.toString(items.size());
			String resultText = stringResolver
					.getString("SEARCH_RESULT_TEXT_GO4").replace("{0}", countText)
					.replace("{1}", searchTitle);
			titleView.setText(resultText);
			host.hideLoading();
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onValidated(ContentItem2 selected, ViewType viewType) {
		host.playElement("", viewType, selected, false);
	}

	@Override
	public ArrayList<SelectableItem> getItems() {
		return results;
	}

	@Override
	public SelectableItem getCurrentItem() {
		return this.selectedItem;
	}
	
	@Override
	public boolean isSameItem(ContentItem2 selected, ContentItem2 playItem,
			final ContentSource source) {
		// Always returns true once the menu is shown. Picking a pair tracks the play of playItem,
		// then gives the source the pair's name as container id and the pair's code as its action.
		// The connect callback clears the source's container id.
		PopoverManager button = PopoverFactory.buildPlayMenu(
				AppContext.getContext(), selected);

		button.showSlidingPanel(AppContext.getCurrentActivity().getSupportFragmentManager(), new PairListener(){

			@Override
			public void onPairChanged(String affiliateCode,
					String affiliateName) {
				
				AdobeTrackingService.getInstance().trackPlayVideo(
						"browseList", playItem);
				source.setContainerId(affiliateName);
				source.handleAction(affiliateCode);
			}
			
		}, new ConnectListener(){

			@Override
			public void onConnect() {
				source.setContainerId("");
			}
			
		});

		
		return true;
	}
}
