package evnotra.view.settings;

/**
 * Deferred rebuild from show(). A NullPointerException is swallowed, and then setChecked(false) is
 * never reached.
 */
final class WatchlistPopulateRunnable implements Runnable
{
	final WatchlistFragment fragment;
	
	WatchlistPopulateRunnable(WatchlistFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run()
	{
		try
		{
			fragment.populateList();
			fragment.viewContract.setChecked(false);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
}
