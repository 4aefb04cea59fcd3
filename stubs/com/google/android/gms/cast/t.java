// Stand-in for Google Play services' cast metadata listener (obfuscated com.google.android.gms.cast.t,
// RemoteMediaPlayer.OnMetadataUpdatedListener).
package com.google.android.gms.cast;

public interface t {
    void a();
}
