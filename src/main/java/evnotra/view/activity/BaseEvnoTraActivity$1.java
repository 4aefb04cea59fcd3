package evnotra.view.activity;

import evnotra.view.EvnoTraApplication;

final class BaseEvnoTraActivity$1 implements Runnable {
	
	final BaseEvnoTraActivity activity;
    final EvnoTraApplication application;

	
	BaseEvnoTraActivity$1(BaseEvnoTraActivity abasehbogoactivity, final EvnoTraApplication app) {
        activity = abasehbogoactivity;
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
