// Stand-in for Google Play services' cast media channel result (obfuscated com.google.android.gms.cast.s,
// RemoteMediaPlayer.MediaChannelResult).
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class s implements Result {
    private final Status status;

    public s(Status status) {
        this.status = status;
    }

    /** getStatus */
    public Status b() {
        return status;
    }
}
