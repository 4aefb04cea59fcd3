package com.lantalia.playready;

/**
 * The interface of setup callbacks. Use this to get the result of setup of
 * DRMAgent.
 * 
 */
@Deprecated
public interface Agent$SetupListener {
	/**
	 * Called when the setup is complete.
	 * 
	 * @param e
	 *            an Throwable contains the result of setup
	 */
	public void onSetupDone(Throwable e);
}
