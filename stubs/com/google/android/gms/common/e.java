// Stand-in for Google Play services' "repairable" availability exception (obfuscated
// com.google.android.gms.common.e), which Play services does not ship through a registry here.
// Only what availability.a$1 reads: the error code in field a.
package com.google.android.gms.common;

public class e extends Exception {
    public int a;
}
