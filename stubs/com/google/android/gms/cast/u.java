// Stand-in for Google Play services' cast status listener (obfuscated com.google.android.gms.cast.u,
// RemoteMediaPlayer.OnStatusUpdatedListener).
package com.google.android.gms.cast;

public interface u {
    void a();
}
