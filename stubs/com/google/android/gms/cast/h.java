// Stand-in for Google Play services' cast message callback (obfuscated com.google.android.gms.cast.h,
// MessageReceivedCallback): receives the messages of one namespace.
package com.google.android.gms.cast;

public interface h {
    void a(String message);
}
