/*
 * Works on the player view model's flags: creditRollStarted is always reset, and startCreditRoll
 * runs only when creditRollWaiting was set.
 */
package evnotra.player;

/**
 * Ends the ad break and starts a credit roll that was waiting on it.
 */
final class AdBreakEndRunnable implements Runnable
{
	final PlayerViewModel viewModel;

	AdBreakEndRunnable(PlayerViewModel playerViewModel)
	{
		super();
		viewModel = playerViewModel;
	}

	@Override
	public final void run()
	{
		viewModel.creditRollStarted = false;
		// With no waiting roll, a run only resets the started flag.
		if (viewModel.creditRollWaiting)
		{
			// The waiting flag is cleared before the roll starts, so it is not started twice.
			viewModel.creditRollWaiting = false;
			viewModel.startCreditRoll();
		}
	}
}
