// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), which
// no registry serves. Only the member the app calls: the availability check, answered by the
// obfuscated utility g (0 when the Play services package is on the device, else "service missing").
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Only checks that the package is installed, not its version or state.
        return g.a(context);
    }
}
