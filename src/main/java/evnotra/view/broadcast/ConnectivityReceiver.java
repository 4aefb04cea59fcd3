/*
 * Keeps two connectivity flags on the application's PlaybackSession in step with system
 * connectivity broadcasts: the wifi state goes into active and the mobile state into completed.
 * Each broadcast takes a snapshot of both flags, applies the reported change, then compares the
 * old values with the new ones. A drop to no connection while castingPending is set schedules
 * retryRunnable on the application handler after 3000 ms. A change from no connection to some
 * connection posts ConnectionAppeared to the application cache.
 */
package evnotra.view.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.net.ConnectivityManagerCompat;

import evnotra.common.AppEvent;
import evnotra.common.AppLog;
import evnotra.common.enums.NetworkType;
import evnotra.service.PlaybackSession;
import evnotra.view.EvnoTraApplication;

public final class ConnectivityReceiver extends BroadcastReceiver
{
    private static final String TAG = ConnectivityReceiver.class.getName();
    /**
     * Read once when the receiver is built, and every broadcast goes through this same application
     * instance.
     */
    final EvnoTraApplication application = EvnoTraApplication.getTypedInstance();
    private Runnable retryRunnable;

    public ConnectivityReceiver()
    {
        // One runnable per receiver, reused for every delayed recheck.
        retryRunnable = new ConnectivityRecheckRunnable(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        NetworkInfo networkinfo;
        PlaybackSession playbacksession;
        boolean wasMobileConnected;
        boolean wasWifiConnected;
        playbacksession = application.stateHolder;
        // A null result is handled below as losing both connections.
        networkinfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE), intent);

        // These values come from before this broadcast and are needed to tell a transition from a
        // repeated state.
        wasMobileConnected = playbacksession.completed;
        wasWifiConnected = playbacksession.active;
        if(networkinfo == null)
        {
            playbacksession.active = false;
            playbacksession.completed = false;
            // check again shortly whether the connection is really gone
            if(application.castingPending && (wasMobileConnected || wasWifiConnected))
                application.handler.postDelayed(retryRunnable, 3000L);
            AppLog.logInfo(TAG, "connection changed - no connection");
        } else
        {
            // Only the flag for the reported
            // network type is updated.
            if(networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                AppLog.logInfo(TAG, (new StringBuilder("connection changed - wifi: ")).append(networkinfo.isConnected()).toString());
                playbacksession.active = networkinfo.isConnected();
                application.cache.post(NetworkType.onWifiNetwork);
            } else
            if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                playbacksession.completed = networkinfo.isConnected();
                AppLog.logInfo(TAG, (new StringBuilder("connection changed - mobile: ")).append(networkinfo.isConnected()).toString());
                application.cache.post(NetworkType.onMobileNetwork);
            }
            // Example: wifi was connected, mobile was not, and a wifi-disconnected broadcast
            // arrives; both flags are now false, so with castingPending set the recheck runs in
            // 3000 ms.
            if((wasMobileConnected || wasWifiConnected) && !playbacksession.completed && !playbacksession.active && application.castingPending)
                application.handler.postDelayed(retryRunnable, 3000L);
            // Example: both flags were false and a mobile-connected broadcast sets completed, so
            // ConnectionAppeared is posted; a type that is neither wifi nor mobile changes no
            // flag, so neither branch fires.
            if(!wasMobileConnected && !wasWifiConnected && (playbacksession.completed || playbacksession.active))
                application.cache.post(AppEvent.ConnectionAppeared);
        }
    }
}
