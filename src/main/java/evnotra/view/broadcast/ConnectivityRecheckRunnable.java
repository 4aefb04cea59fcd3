/*
 * Checks, when run, whether any mobile or wifi network is connected or connecting, and posts
 * ConnectionLost through the receiver's application cache if none is. The connectivity service is
 * fetched from the application singleton on every run, so each run sees the network state of that
 * moment.
 */
package evnotra.view.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import evnotra.common.AppEvent;
import evnotra.service.EvnoTraApplication2;

/**
 * Delayed recheck run after a possible disconnect. It posts ConnectionLost only if no mobile or
 * wifi network is connected or connecting.
 */
final class ConnectivityRecheckRunnable implements Runnable
{
    /**
     * Only used to reach application.cache, where the ConnectionLost event is posted.
     */
    final ConnectivityReceiver receiver;

    ConnectivityRecheckRunnable(ConnectivityReceiver connectivityReceiver)
    {
        receiver = connectivityReceiver;
    }

    @Override
    public final void run()
    {
        boolean connected;
        connected = false;
        NetworkInfo allNetworkInfo[] = ((ConnectivityManager)EvnoTraApplication2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        boolean mobileConnected = false;
        boolean wifiConnected = false;
        int i = 0;
        // Every entry is checked. Other network types never set either flag, and an empty array
        // leaves both false, which posts ConnectionLost.
        while(i < allNetworkInfo.length) 
        {
            NetworkInfo networkinfo = allNetworkInfo[i];
            // A network that is still connecting counts as up, so a reconnect in progress does not
            // trigger ConnectionLost.
            if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE && networkinfo.isConnectedOrConnecting())
                mobileConnected = true;
            if(networkinfo.getType() == ConnectivityManager.TYPE_WIFI && networkinfo.isConnectedOrConnecting())
                wifiConnected = true;
            i++;
        }
        if(mobileConnected || wifiConnected)
            connected = true;
        if(!connected)
            receiver.application.cache.post(AppEvent.ConnectionLost);
    }
}
