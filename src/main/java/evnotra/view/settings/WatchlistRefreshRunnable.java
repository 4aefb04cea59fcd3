/*
 * Deferred rebuild for refreshIfPending: repopulates the list, then clears the checked flag set
 * while it waited.
 */
package evnotra.view.settings;

final class WatchlistRefreshRunnable implements Runnable
{
	final WatchlistFragment fragment;
	
	WatchlistRefreshRunnable(WatchlistFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run()
	{
		fragment.populateList();
		fragment.viewContract.setChecked(false);
	}
	
}
