// Stand-in for Google Play services' "not available" exception (obfuscated
// com.google.android.gms.common.f). Only what availability.a$1 reads: the error code in field a.
package com.google.android.gms.common;

public class f extends Exception {
    public final int a;

    public f(int errorCode) {
        this.a = errorCode;
    }
}
