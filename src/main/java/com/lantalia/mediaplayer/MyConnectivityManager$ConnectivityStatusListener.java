package com.lantalia.mediaplayer;

/**
 * Connectivity status change listener
 */
public interface MyConnectivityManager$ConnectivityStatusListener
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
