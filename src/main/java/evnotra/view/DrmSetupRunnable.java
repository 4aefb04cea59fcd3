/*
 * Runs the PlayReady Agent setup for the application singleton, for use on a background executor;
 * a RuntimeException is logged and reported under the DRM category rather than escaping the
 * thread.
 */
package evnotra.view;

import com.lantalia.playready.Agent;

import evnotra.common.AppLog;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;


public final class DrmSetupRunnable implements Runnable {

    final EvnoTraApplication app;
	public DrmSetupRunnable(EvnoTraApplication app) {
		this.app = app;
	}
	
    @Override
    public final void run() 
    {
        try 
        {
			Agent.setup(EvnoTraApplication2.getInstance());
        } catch (RuntimeException e1) 
        {
            AppLog.logError(EvnoTraApplication2.logTag, (new StringBuilder()).append(e1.getMessage()).toString());
            ErrorReporter.reportException(e1, "cannot setup DRMAgent", "DRM");
            return;
        }

    }

}
