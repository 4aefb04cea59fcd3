/*
 * Runnable that the activity posts to run handleConnectionLost later; it reads the application's
 * stateHolder flags when it runs, not when it is posted.
 */
package evnotra.view.activity;

import evnotra.view.EvnoTraApplication;

final class ConnectionLostRunnable implements Runnable {
	
	final BaseEvnoTraActivity activity;
    /**
     * Kept so the flags can be checked through the application at run time.
     */
    final EvnoTraApplication application;

	
	ConnectionLostRunnable(BaseEvnoTraActivity baseActivity, final EvnoTraApplication app) {
        activity = baseActivity;
        application = app;
		
	}
	
	@Override
	public final void run() {
		// Triggers the lost-connection flow only when the state holder is neither active nor
		// completed.
		if (!application.stateHolder.active && !application.stateHolder.completed)
		{
			activity.handleConnectionLost();
			return;
		} else
		{
			return;
		}
	}
	

}
