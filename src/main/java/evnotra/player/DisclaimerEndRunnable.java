/*
 * Hiding comes before startPlayback, so the disclaimer view is out of the layout when the media
 * player begins.
 */
package evnotra.player;

import android.view.View;

/**
 * Hides the disclaimer view, then starts playback.
 */
final class DisclaimerEndRunnable implements Runnable
{
	final PlayerViewModel viewModel;

	DisclaimerEndRunnable(PlayerViewModel playerViewModel)
	{
		super();
		viewModel = playerViewModel;
	}

	@Override
	public final void run()
	{
		viewModel.disclaimerView.setVisibility(View.GONE);
		viewModel.mediaPlayer.startPlayback();
	}
}
