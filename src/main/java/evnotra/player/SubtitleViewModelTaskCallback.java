/*
 * Task callback that, once subtitle loading finishes, puts an "OFF" entry at the front of the view
 * model's track list and selects a track. An empty list is left alone. Both error callbacks do
 * nothing.
 */
package evnotra.player;

import evnotra.model.entity.Subtitle;
import evnotra.service.cache.TaskCallback;

final class SubtitleViewModelTaskCallback implements TaskCallback
{
	final SubtitleViewModel viewModel;

	SubtitleViewModelTaskCallback(SubtitleViewModel viewModel)
	{
		super();
		this.viewModel = viewModel;
	}

	@Override
	public final void onFatalError()
	{
	}


	@Override
	public final void onResult(Object obj)
	{
		if (viewModel.subtitles.size() == 0)
			return;
		
		if (viewModel.subtitles.size() > 0)
		{
			Subtitle defaultItem = new Subtitle();
			defaultItem.setName("OFF");
			// Inserting at index 0 moves every loaded track up by one, so [de, en] becomes [OFF,
			// de, en].
			viewModel.subtitles.add(0, defaultItem);
		}
		// The index passed to selectSubtitle is the value of the player controller's getPosition;
		// 0 selects the "OFF" entry.
		viewModel.selectSubtitle(viewModel.playerController.getPosition());
	}

	@Override
	public final void onRetryableError()
	{
	}
}
