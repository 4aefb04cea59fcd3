package evnotra.player;

import evnotra.contract.view.AdPlaybackController;

/**
 * Ends the ad break and starts a credit roll that was waiting on it.
 */
final class PlayerViewModelRunnable6 implements Runnable
{
	final PlayerViewModel viewModel;

	PlayerViewModelRunnable6(PlayerViewModel playerviewmodel)
	{
		super();
		viewModel = playerviewmodel;
	}

	@Override
	public final void run()
	{
		viewModel.creditRollStarted = false;
		if (viewModel.creditRollWaiting)
		{
			// The waiting flag is cleared before the roll starts, so it is not started twice.
			viewModel.creditRollWaiting = false;
			viewModel.startCreditRoll();
		}
		AdPlaybackController adcontroller = viewModel.playerControls;
	}
}
