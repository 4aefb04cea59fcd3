/*
 * Forwards each scroll state change of the watchlist to the fragment's scrollHelper and ignores
 * per-frame scroll callbacks. onCreateView creates scrollHelper before attaching this listener.
 */
package evnotra.view.settings;

import android.widget.AbsListView;

final class WatchlistScrollListener implements AbsListView.OnScrollListener
{
	final WatchlistFragment fragment;
	
	WatchlistScrollListener(WatchlistFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		fragment.scrollHelper.setState(scrollState);
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
	
}
