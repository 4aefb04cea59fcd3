// Stand-in for Google Play services analytics' Tracker (obfuscated as com.google.android.gms.b.f;
// not served by Maven Central). Hits are written to the log under the tracking id.
package com.google.android.gms.b;

import android.util.Log;

import java.util.Map;

public final class f {

    private final String trackingId;
    private boolean enabled;

    f(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Switches the tracker's optional reporting on or off. */
    public void a(boolean enable) {
        enabled = enable;
    }

    /** Sends one hit (parameter map). */
    public void send(Map<String, String> hit) {
        // Only logs the hit; the real Tracker sends it to Google Analytics.
        Log.i("Analytics", trackingId + (enabled ? " " : " (reporting off) ") + hit);
    }
}
