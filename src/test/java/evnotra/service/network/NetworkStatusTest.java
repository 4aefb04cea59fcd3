/*
 * Sets the network info that the shadow ConnectivityManager reports for mobile and WiFi, and reads
 * the same NetworkStatus after each change. This shows NetworkStatus looks at the current state on
 * every call and keeps no snapshot. The cases run in order: mobile connected with WiFi down, then
 * WiFi connected as well, then both down. It runs under RestClientTest's application, which only
 * registers itself as the app instance.
 */
package evnotra.service.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * "Mobile only" means a connected mobile network and no connected WiFi; either one connected
 * counts as online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RestClientTest.InstanceOnlyApplication.class)
public class NetworkStatusTest {

    /**
     * Builds an available NetworkInfo of the given type, subtype 0, whose detailed and coarse
     * states are both connected or both disconnected.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void mobileOnlyWhenWifiIsNotConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStatus status = new NetworkStatus();

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertTrue(status.isMobileOnly());
        assertTrue(status.isConnected());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        assertFalse(status.isMobileOnly());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(status.isConnected());
    }
}
