// Stand-in for Google Play services' Status: status code (g) and message (h); code 0 is success.
package com.google.android.gms.common.api;

public class Status implements Result {
    public final int g;
    public final String h;

    public Status(int statusCode, String statusMessage) {
        this.g = statusCode;
        this.h = statusMessage;
    }

    /** isSuccess */
    public boolean a() {
        // Only 0 succeeds here; the real Status also treats negative codes as success.
        return g == 0;
    }
}
