package evnotra.view.broadcast;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import evnotra.common.AppEvent;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.network2.NetworkStatus;

/**
 * Delayed recheck run after a possible disconnect. It posts ConnectionLost only if no mobile or
 * wifi network is connected or connecting.
 */
final class ConnectivityReceiver$1 implements Runnable
{
    final ConnectivityReceiver receiver;

    ConnectivityReceiver$1(ConnectivityReceiver connectivityreceiver)
    {
        receiver = connectivityreceiver;
    }

    @Override
    public final void run()
    {
        boolean connected;
        connected = false;
        // The constructed object is discarded; only its constructor side effects, if any, remain.
        new NetworkStatus();
        NetworkInfo allNetworkInfo[] = ((ConnectivityManager)EvnoTraApplication2.getInstance().getSystemService("connectivity")).getAllNetworkInfo();
        boolean mobileConnected = false;
        boolean wifiConnected = false;
        int i = 0;
        while(i < allNetworkInfo.length) 
        {
            NetworkInfo networkinfo = allNetworkInfo[i];
            // Type 0 is ConnectivityManager.TYPE_MOBILE and type 1 is TYPE_WIFI. A network that is
            // still connecting counts as up, so a reconnect in progress does not trigger
            // ConnectionLost.
            if(networkinfo.getType() == 0 && networkinfo.isConnectedOrConnecting())
                mobileConnected = true;
            if(networkinfo.getType() == 1 && networkinfo.isConnectedOrConnecting())
                wifiConnected = true;
            i++;
        }
        if(mobileConnected || wifiConnected)
            connected = true;
        if(!connected)
            receiver.application.cache.post(AppEvent.ConnectionLost);
    }
}
