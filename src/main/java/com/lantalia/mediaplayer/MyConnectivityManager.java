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
	private PollingTask mPollingTask;

	/**
	 * Holds {@link ConnectivityManager} and runs a polling for network connectivity status.
	 */
	public MyConnectivityManager(Context ctx, Handler handler, ConnectivityStatusListener listener)
	{
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type is read before polling starts, so the first poll reports only a real change
		// rather than a change from NO_NETWORK.
		mActiveType = getActiveType(cm);
		mPollingTask = new PollingTask(this, handler, listener);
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

	/**
	 * Connectivity status change listener
	 */
	public interface ConnectivityStatusListener
	{

		/**
		 * Called when connectivity status is changed.
		 * 
		 * @param oldType
		 *            one of:
		 *            <ul>
		 *            <li>{@link MyConnectivityManager#NO_NETWORK}</li>
		 *            <li>{@link MyConnectivityManager#NO_PERMISSION}</li>
		 *            <li>{@link ConnectivityManager#TYPE_BLUETOOTH}</li>
		 *            <li>{@link ConnectivityManager#TYPE_DUMMY}</li>
		 *            <li>{@link ConnectivityManager#TYPE_ETHERNET}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_DUN}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_HIPRI}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_MMS}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_SUPL}</li>
		 *            <li>{@link ConnectivityManager#TYPE_WIFI}</li>
		 *            <li>{@link ConnectivityManager#TYPE_WIMAX}</li>
		 *            </ul>
		 * @param newType
		 *            one of:
		 *            <ul>
		 *            <li>{@link MyConnectivityManager#NO_NETWORK}</li>
		 *            <li>{@link MyConnectivityManager#NO_PERMISSION}</li>
		 *            <li>{@link ConnectivityManager#TYPE_BLUETOOTH}</li>
		 *            <li>{@link ConnectivityManager#TYPE_DUMMY}</li>
		 *            <li>{@link ConnectivityManager#TYPE_ETHERNET}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_DUN}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_HIPRI}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_MMS}</li>
		 *            <li>{@link ConnectivityManager#TYPE_MOBILE_SUPL}</li>
		 *            <li>{@link ConnectivityManager#TYPE_WIFI}</li>
		 *            <li>{@link ConnectivityManager#TYPE_WIMAX}</li>
		 *            </ul>
		 */
		void onConnectivityStatusChanged(int oldType, int newType);

		/**
		 * Called when the connection changed from a mobile network to a
		 * non-mobile one.
		 */
		void onMobileConnectedNotNeeded();
	}

	static class PollingTask implements Runnable {

		final MyConnectivityManager manager;
		private boolean mStopped;
		private Handler mHandler;
		private ConnectivityStatusListener mListener;

		public PollingTask(MyConnectivityManager manager, Handler handler,
				ConnectivityStatusListener listener) {
			this.manager = manager;
			this.mStopped = false;
			this.mHandler = handler;
			this.mListener = listener;
		}

		@Override
		public void run() {
			// Checked first, so a stopped task returns without posting itself again, which ends the
			// loop.
			if (mStopped)
				return;

			int oldType = manager.mActiveType;
			int newType = MyConnectivityManager.getActiveType(manager.cm);
			// The permission warning is logged at most once, on the first poll.
			if (!manager.mPermissionChecked) {
				if (newType == MyConnectivityManager.NO_PERMISSION) {
					MediaLog.w(MyConnectivityManager.TAG,
							"android.permission.ACCESS_NETWORK_STATE is need"
									+ " to check network status");
				}
				manager.mPermissionChecked = true;
			}
			if (oldType != newType) {
				mListener.onConnectivityStatusChanged(oldType, newType);
				if (MyConnectivityManager.isMobile(oldType)
						&& !MyConnectivityManager.isMobile(newType)) {
					mListener.onMobileConnectedNotNeeded();
				}
				// Stored after the listener calls, so they still see the old type in the manager.
				manager.mActiveType = newType;
			}
			// Polls every 500 ms on the handler's thread.
			mHandler.postDelayed(this, 500);
		}

		public void start() {
			mHandler.post(this);
		}

		public void stop()
		{
			mStopped = true;
		}

	}
}
