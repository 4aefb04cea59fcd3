// Stand-in for Google Play services analytics' GoogleAnalytics entry class (obfuscated as
// com.google.android.gms.b.a_2; Play services are not served by Maven Central). It hands out
// trackers that log their hits instead of sending them.
package com.google.android.gms.b;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** The analytics instance for the application. */
    public static a_2 a(Context context) {
        // Gives a new instance on every call, unlike the GoogleAnalytics singleton.
        return new a_2();
    }

    /** A tracker for the given tracking id. */
    public f a(String trackingId) {
        return new f(trackingId);
    }
}
