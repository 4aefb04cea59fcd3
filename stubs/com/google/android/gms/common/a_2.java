// Stand-in for Google Play services' connection result (obfuscated com.google.android.gms.common.a,
// written a_2 by its callers). Holds why a client connection failed.
package com.google.android.gms.common;

public class a_2 {
    /** error code */
    public final int c;

    public a_2(int errorCode) {
        this.c = errorCode;
    }
}
