package evnotra.player;

/**
 * Hides the disclaimer view, where 8 is View.GONE, then starts playback.
 */
final class PlayerViewModelRunnable4 implements Runnable
{
	final PlayerViewModel viewModel;

	PlayerViewModelRunnable4(PlayerViewModel playerviewmodel)
	{
		super();
		viewModel = playerviewmodel;
	}

	@Override
	public final void run()
	{
		viewModel.disclaimerView.setVisibility(8);
		viewModel.mediaPlayer.startPlayback();
	}
}
