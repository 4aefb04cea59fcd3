package evnotra.player;

/**
 * Refreshes the player controls when posted.
 */
final class PlayerViewModelRunnable1 implements Runnable
{
	final PlayerViewModel viewModel;

	PlayerViewModelRunnable1(PlayerViewModel playerviewmodel)
	{
		super();
		viewModel = playerviewmodel;
	}

	@Override
	public final void run()
	{
		viewModel.playerControls.onBrowserModeOn();
	}
}
