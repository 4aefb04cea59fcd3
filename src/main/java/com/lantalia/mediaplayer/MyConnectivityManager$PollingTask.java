package com.lantalia.mediaplayer;

import android.os.Handler;

class MyConnectivityManager$PollingTask implements Runnable {

	final MyConnectivityManager manager;
	private boolean mStopped;
	private Handler mHandler;
	private MyConnectivityManager$ConnectivityStatusListener mListener;

	public MyConnectivityManager$PollingTask(MyConnectivityManager manager, Handler handler,
			MyConnectivityManager$ConnectivityStatusListener listener) {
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
