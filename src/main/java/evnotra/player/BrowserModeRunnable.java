/*
 * Calls onBrowserModeOn on the player controls of the given view model each time it runs.
 */
package evnotra.player;

/**
 * Refreshes the player controls when posted.
 */
final class BrowserModeRunnable implements Runnable
{
	final PlayerViewModel viewModel;

	BrowserModeRunnable(PlayerViewModel playerViewModel)
	{
		super();
		viewModel = playerViewModel;
	}

	@Override
	public final void run()
	{
		viewModel.playerControls.onBrowserModeOn();
	}
}
