/*
 * Lowers the activity's progress count and, once it reaches zero, dismisses the progress dialog
 * and schedules the activity's pending runnable on the application's handler. It works directly on
 * the activity's fields, so those fields carry all the state between show and hide calls.
 */
package evnotra.view.activity;

import evnotra.common.AppLog;
import evnotra.service.EvnoTraApplication2;

final class HideProgressRunnable implements Runnable {
	
	final BaseEvnoTraActivity activity;
	
	HideProgressRunnable(BaseEvnoTraActivity baseActivity) {
        activity = baseActivity;
		
	}
	
	@Override
	public final void run() {
		try {
			// Each call removes one pending progress request; the indicator hides only when the
			// count reaches zero, which keeps overlapping requests balanced.
			if (activity.progressShowing && activity.progressCount > 0)
			{
				--activity.progressCount;
			}
			// Example: a count of 2 needs two runs: the first leaves 1 and keeps the indicator,
			// the second reaches 0 and dismisses it. A count already at 0 while showing is
			// dismissed at once.
			if (activity.progressShowing && activity.progressCount == 0)
			{
				activity.progressShowing = false;
				activity.progressDialogManager.dismissAllowingStateLoss();
				if (activity.pendingRunnable != null)
				{
					// The queued runnable runs one second after the indicator hides and is then
					// cleared so it runs only once.
					EvnoTraApplication2.getInstance().handler.postDelayed(activity.pendingRunnable, 1000L);
					activity.pendingRunnable = null;
				}
			}
			AppLog.logInfo("Progress dialog", (new StringBuilder("Hide progress ")).append(activity.progressCount).toString());
		} catch (NullPointerException e1)
		{
			AppLog.logError(activity.className, "hideProgress() nullpointer exception");
		}
	}
}
