package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * A manager that manages detection of network connection status
 */
public class MyConnectivityManager
{
	/**
	 * Network is not connected
	 */
	public static final int NO_NETWORK = -1;

	/**
	 * be not able to check connection cause of no permission
	 * @see android.Manifest.permission#ACCESS_NETWORK_STATE
	 */
	public static final int NO_PERMISSION = -2;
	public static final String TAG = "Connectivity Manager";
	/**
	 * {@link ConnectivityManager}
	 */
	ConnectivityManager cm;

	boolean mPermissionChecked = false;
	int mActiveType = NO_NETWORK;
	private MyConnectivityManager$PollingTask mPollingTask;

	/**
	 * Holds {@link ConnectivityManager} and runs a polling for network connectivity status.
	 */
	public MyConnectivityManager(Context ctx, Handler handler, MyConnectivityManager$ConnectivityStatusListener listener)
	{
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type is read before polling starts, so the first poll reports only a real change
		// rather than a change from NO_NETWORK.
		mActiveType = getActiveType(cm);
		mPollingTask = new MyConnectivityManager$PollingTask(this, handler, listener);
		mPollingTask.start();
	}

	/**
	 * Returns NO_NETWORK when no network is active. Any exception from the query is reported as
	 * NO_PERMISSION, not only a missing permission.
	 */
	static int getActiveType(ConnectivityManager cm)
	{
		int mActiveType;

		try
		{
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			mActiveType = activeNetwork == null ? NO_NETWORK : activeNetwork.getType();
		}
		catch (Exception e)
		{
			mActiveType = NO_PERMISSION;
		}
		return mActiveType;
	}

	/**
	 * Only these mobile variants count as mobile. Wi-Fi, Ethernet and the negative codes do not.
	 */
	static boolean isMobile(int type)
	{
		switch (type)
		{
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * stop polling and cleanup internal values
	 */
	public void stop()
	{
		// This only flags the task. A poll that is already posted runs once more and then does not
		// reschedule.
		mPollingTask.stop();
	}
}
