/*
 * Presenter that picks a subtitle track and passes the matching cue text to a renderer as playback
 * moves. Once attached, it receives player model events: a five-element event carries the position
 * and updates the text, and a four-element event clears it. A track that comes with a cue map is
 * looked up by exact position; otherwise all cues of the selected track whose time span covers the
 * position are sent as a list. selectSubtitle switches the track and clears what is shown.
 */
package evnotra.player;

import android.util.SparseArray;

import evnotra.common.AppLog;
import evnotra.contract.listener.ModelListener;
import evnotra.contract.listener.SearchListener;
import evnotra.contract.listener.VisibilityListener;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.ValueList;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.presenter.SubtitlePresenter;
import evnotra.model.entity.DFXP;
import evnotra.model.entity.Subtitle;
import evnotra.service.cache.SubtitleDownloadTask;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleViewModel implements VisibilityListener, ModelListener, SubtitlePresenter
{
	VisibilityListener listener;
	SearchListener renderer;
	PlaybackPresenter playerController;
	SubtitleDownloadTask subtitleService;
	public final String tag = "PlayerSubtitleViewModel";
	private SubtitleTrack selectedSubtitle;
	/**
	 * Cue lookup keyed by position, taken from the selected track; when it is null, the time-range
	 * search over the track's items is used instead.
	 */
	private SparseArray<DFXP> subtitleMap;
	List<SubtitleTrack> subtitles = new ArrayList<SubtitleTrack>();
	/**
	 * The last cue found in the map stays in place until a later position finds another, so its
	 * text is cleared only when the position lands exactly on its end.
	 */
	protected DFXP currentCue;

	public SubtitleViewModel()
	{
	}
	
	@Override
	public final void attachPlayer(PlaybackPresenter playerController)
	{
		this.playerController = playerController;
		// Registers this object as the player's event sink, so onModelLoaded starts receiving
		// events after this call.
		this.playerController.setPlayerEventSink(this);
	}

	@Override
	public final void setListener(VisibilityListener activity)
	{
		listener = activity;
	}

	@Override
	public final void onVisibilityChanged(boolean toState)
	{
		// Passes visibility changes straight to the listener, which must have been set before.
		listener.onVisibilityChanged(toState);
	}

	@Override
	public final void setRenderer(SearchListener renderer)
	{
		this.renderer = renderer;
	}

	@Override
	public final void onModelLoaded(ValueList args)
	{
		// The event kind is chosen by argument count, not by a field in the event.
		int command = args.size();
		
		switch (command)
		{
			case 5:
				if (subtitleMap != null)
				{
                    int currentPosition = (int) args.first();
                    if (subtitleMap.get(currentPosition) != null)
                    {
                        currentCue = subtitleMap.get(currentPosition);
                        renderer.onQuery(currentCue.getText());
                    }
                    if (currentCue != null && currentPosition == currentCue.getEnd())
                    {
                        renderer.onQuery("");
                    }
                }
                else
                {
					if (selectedSubtitle == null || selectedSubtitle.getSubtitleItems() == null || selectedSubtitle.getSubtitleItems().size() <= 0)
						return;
                    
                    int adid = (Integer) args.first();
					long position = adid;

					List<SubtitleCue> outItems = new ArrayList<SubtitleCue>();

					if (selectedSubtitle != null && selectedSubtitle.getSubtitleItems() != null)
					{
						for (SubtitleCue si : selectedSubtitle.getSubtitleItems())
						{
							long start = si.getStart();
							long stop = si.getEnd();

							// A cue covers start inclusive to end exclusive, and position 0 never
							// matches; for example, a cue from 10 to 15 shows at 10 through 14 but
							// not at 15.
							if ((position > 0) && ((position >= start) && (position < stop)))
								outItems.add(si);
						}
					}
					renderer.onResults(outItems);
				}
				break;
			case 4:
				clearSubtitle();
                break;
		}		
	}
	
	private void clearSubtitle()
	{
		renderer.onQuery("");
		renderer.onResults(new ArrayList<SubtitleCue>());					
	}

	public final void selectSubtitle(int index)
	{
		try
		{
			// An invalid index is logged and leaves the previous track and map unchanged; a valid
			// one must hold a Subtitle, since the result is cast to it.
			selectedSubtitle = subtitles.get(index);

			subtitleMap = ((Subtitle)selectedSubtitle).getSubtitleMap();

			clearSubtitle();
		}
		catch (IndexOutOfBoundsException e)
		{
			AppLog.logError(tag, "Subtitle index error");
		}
	}
}
