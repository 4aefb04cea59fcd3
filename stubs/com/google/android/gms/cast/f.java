// Stand-in for Google Play services' cast options builder (obfuscated com.google.android.gms.cast.f,
// Cast.CastOptions.Builder): the device to talk to and the listener for its events.
package com.google.android.gms.cast;

public class f {
    public final CastDevice a;
    public final g b;

    /**
     * The byte argument is ignored.
     */
    public f(CastDevice device, g listener, byte unused) {
        this.a = device;
        this.b = listener;
    }
}
