/*
 * Sets the application's readyForInput back to true; retrieveTokenForLiveRefresh posts it to the
 * handler when its purchase callback fires.
 */
package evnotra.view;

public final class ReadyFlagRunnable implements Runnable {

	final EvnoTraApplication app;
	public ReadyFlagRunnable(EvnoTraApplication app) {
		this.app = app;
	}
	@Override
	public final void run() {
		this.app.readyForInput = true;
	}
};
