/*
 * Builds a schedule entry for a status text and passes it to showSchedule of the service factory.
 * The entry is a DownloadItem2 filled through ProgramSchedule.update with an empty first argument,
 * a new StatusMessage, both times, the priority and the text.
 */
package evnotra.player;

import evnotra.contract.model.ProgramSchedule;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.dialog.ServiceFactory;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Shows a status message valid from now until one day later, with the given priority.
 */
final class StatusMessageRunnable implements Runnable
{
	final PlayerViewModel viewModel;
	final int priority;
	final String text;

	StatusMessageRunnable(PlayerViewModel playerViewModel, String text, int priority)
	{
		super();
		viewModel = playerViewModel;
		this.text = text;
		this.priority = priority;
	}

	@Override
	public final void run()
	{
		DateTime today = new DateTime();
		Date fromDate = today.toDate();
		// plusDays keeps the time of day, so a run at 10:00 gives an end at 10:00 the next day.
		Date toDate = today.plusDays(1).toDate();
		// An empty text shows no message at all.
		if (!"".equals(text))
		{
			StatusMessage message = new StatusMessage();
			ProgramSchedule item = new DownloadItem2();
			item.update("", message, fromDate, toDate, priority, text);
			ServiceFactory.getInstance().showSchedule(item);
		}
	}
}
