/*
 * Shows the watchlist as an expandable list with three groups built from state shared through
 * helper. Favorites come from the session's watchlist items, history from every item in the
 * manager, and unfinished from manager items below 90 percent elapsed. populateList builds one
 * WatchlistItemView per item, hands the three lists to the adapter and clears helper.pending. show
 * and refreshIfPending schedule that rebuild on the application handler, while row listeners call
 * back into showFor.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ConfirmView;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.adapter.WatchlistExpandableAdapter;
import evnotra.view.util.DelayedFlagController;

import hu.hbo.evnotra.R;

public final class WatchlistFragment extends BaseSettingsFragment implements ConfirmView
{
	private View rootView;
	private ExpandableListView watchlistView;
	
	/**
	 * Created on the application's handler in onCreateView, before the scroll listener that feeds
	 * it each scroll state is attached.
	 */
	DelayedFlagController scrollHelper;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		scrollHelper = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);
		
		rootView = inflater.inflate(R.layout.fragment_menu_watchlist, null);
		watchlistView = (ExpandableListView) rootView.findViewById(R.id.ex_listview_watchlist);
		
		watchlistView.setOnScrollListener(new WatchlistScrollListener(this));
		
		// Registers this fragment with helper so it can be reached; onDestroyView() clears it again.
		helper.listener = this;
		
		// Populate watchlist
		populateList();
		
		setCurrentGroup("Favorites");
		
		return rootView;
	}
	
	@Override
	public final void showFor(ContentItem2 item, boolean loading)
	{
		// Closes the menu now (isPlaying) and shows the detail view 300 ms later, on the shared handler.
		int delay = 300;
		
		presenter.isPlaying();
		
		EvnoTraApplication2.getInstance().handler.postDelayed((new WatchlistShowRunnable(this, loading, item)), delay);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Cleared once the view exists; show and refreshIfPending set it again while a delayed
		// rebuild is queued, and the queued runnable clears it afterwards.
		viewContract.setChecked(false);
	}
	
	@Override
	public final void show()
	{
		// With a refresh needed, rebuild after 500 ms behind a loading indicator. Otherwise only
		// mark helper.pending, so refreshIfPending() rebuilds later.
		boolean refreshable = viewContract.isReady();
		
		if (refreshable)
		{
			int delay = 500;
			viewContract.setChecked(true);
			EvnoTraApplication2.getInstance().handler.postDelayed((new WatchlistPopulateRunnable(this)), delay);
		}
		else
		{
			helper.pending = true;
		}
	}
	
	/**
	 * Must run after onCreateView, since it writes to watchlistView; an empty source only leaves
	 * that group's list empty.
	 */
	public final void populateList()
	{
		// Items of favorites section
		ArrayList<WatchlistItemView> favoriteViews = new ArrayList<WatchlistItemView>();
		
		// Insert favorite items into the view
		WatchlistItemView favoriteItemView = null;
		for (ContentItem2 item: helper.session.getWatchlistItems())
		{
			favoriteItemView = new WatchlistItemView(getActivity(), true);
			favoriteItemView.setItem(item);
			favoriteItemView.setMenuFragmentWatchlistViewContract(this);
			favoriteViews.add(favoriteItemView);
		}
		
		// Items of history section
		ArrayList<WatchlistItemView> historyViews = new ArrayList<WatchlistItemView>();
		
		// Insert history items into the view
		WatchlistItemView historyItemView = null;
		// History and unfinished walk the same manager list, so an item below 90 percent gets two
		// separate views, one per group; a single view can only have one parent.
		for (ContentItem2 item: helper.manager.items)
		{
			historyItemView = new WatchlistItemView(getActivity(), false);
			historyItemView.setItem(item);
			historyItemView.setMenuFragmentWatchlistViewContract(this);
			historyViews.add(historyItemView);
		}
		
		// Items of unfinished section
		ArrayList<WatchlistItemView> unfinishedViews = new ArrayList<WatchlistItemView>();
		
		// Insert unfinished items into the view
		WatchlistItemView unfinishedItemView = null;
		for (ContentItem2 item: helper.manager.items)
		{
			// Strictly below 90: an item at 89 percent counts as unfinished, one at 90 does not.
			if (item.getElapsedPercentage() < 90)
			{
				unfinishedItemView = new WatchlistItemView(getActivity(), false);
				unfinishedItemView.setItem(item);
				unfinishedItemView.setMenuFragmentWatchlistViewContract(this);
				unfinishedViews.add(unfinishedItemView);
			}
		}
		
		WatchlistExpandableAdapter adapter = new WatchlistExpandableAdapter(getActivity(), viewContract, favoriteViews, historyViews, unfinishedViews);
		
		watchlistView.setAdapter(adapter);
		watchlistView.setGroupIndicator(null);
		watchlistView.setDivider(null);
		
		ViewGroup.LayoutParams params = watchlistView.getLayoutParams();
		
		// The list height is fixed to the application's counter value instead of wrapping its
		// content.
		params.height = EvnoTraApplication2.getInstance().counter;
		
		watchlistView.setLayoutParams(params);
		watchlistView.requestLayout();
		
		// Groups are indexed 0, 1 and 2; each expands only when its matching viewContract flag is
		// true.
		if (viewContract.isVisibleToUser())
		{
			watchlistView.expandGroup(0);
		}
		if (viewContract.isLocked())
		{
			watchlistView.expandGroup(1);
		}
		if (viewContract.isChecked())
		{
			watchlistView.expandGroup(2);
		}
		
		// Cleared after every rebuild, so refreshIfPending does nothing until show marks the list
		// pending again.
		helper.pending = false;
	}
	
	@Override
	public final void onDestroyView()
	{
		// Dropped before the view goes, so nothing reaching helper.listener calls into a fragment
		// whose list is destroyed.
		helper.listener = null;
		
		super.onDestroyView();
	}
	
	/**
	 * Only acts if show earlier found viewContract not ready and set pending; the rebuild then
	 * runs 500 ms later through WatchlistRefreshRunnable.
	 */
	public final void refreshIfPending()
	{
		if (helper.pending)
		{
			int delay = 500;			
			viewContract.setChecked(true);
			EvnoTraApplication2.getInstance().handler.postDelayed((new WatchlistRefreshRunnable(this)), delay);
		}
	}
	
}
