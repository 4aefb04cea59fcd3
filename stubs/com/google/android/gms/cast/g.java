// Stand-in for Google Play services' cast listener (obfuscated com.google.android.gms.cast.g, Cast.Listener).
package com.google.android.gms.cast;

public abstract class g {
    /** application disconnected, with the status code */
    public abstract void a(int statusCode);

    /** application status changed */
    public abstract void a();

    /** volume changed */
    public abstract void b();
}
