package evnotra.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import evnotra.contract.config.CellularNetworkChecker;
import evnotra.service.EvnoTraApplication2;

/**
 * Returns network status.
 * 
 */
public final class NetworkStatus implements CellularNetworkChecker {

	/**
	 * Returns whether the mobile network is connected and WiFi is not.
	 * @return True if mobile network is connected and WiFi is not.
	 */
	@Override
	public final boolean isMobileOnly(){
		// Both flags start false, so a device with no network entries reports not mobile-only.
		boolean mobile = false;
		boolean wifi = false;
		ConnectivityManager connManager = (ConnectivityManager) EvnoTraApplication2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = connManager.getAllNetworkInfo();
		// Every network entry is scanned with no early exit, so a connected WiFi seen after mobile
		// still clears the mobile-only result.
		for (int i = 0; i < allNetworkInfo.length; i++) {
			NetworkInfo networkInfo = allNetworkInfo[i];
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
				mobile = true;
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
				wifi = true;
			}	
		}
		// Mobile counts as "only" when no WiFi entry is connected at the same time.
		if (mobile && !wifi) {
			return true;
		} 
		return false;
	}
	/**
	 * Returns whether the mobile network or WiFi is connected.
	 * @return True if mobile network or WiFi is connected.
	 */
	@Override
	public final boolean isConnected(){
		boolean mobile = false;
		boolean wifi = false;
		ConnectivityManager connManager = (ConnectivityManager) EvnoTraApplication2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = connManager.getAllNetworkInfo();
		// Only mobile and WiFi types are counted; other connected network types leave this false.
		for (int i = 0; i < allNetworkInfo.length; i++) {
			NetworkInfo networkInfo = allNetworkInfo[i];
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
				mobile = true;
			}
			if (networkInfo.getType() ==ConnectivityManager. TYPE_WIFI && networkInfo.isConnected()) {
				wifi = true;
			}	
		}
		if(mobile || wifi) {
			return true;
		}
		return false;
	}
}
