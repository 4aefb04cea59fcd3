// Stand-in for Google Play services' cast remote media player: its seek call (obfuscated
// com.google.android.gms.cast.r$6), run by the API client.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.q;

public class r$6 implements com.google.android.gms.common.api.l.Call {
    private final r player;
    private final long position;

    public r$6(r player, com.google.android.gms.common.api.l client, com.google.android.gms.common.api.l sameClient, long position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public q run(com.google.android.gms.common.api.l client) {
        // Only records the position; no receiver is asked to seek.
        return player.seek(client, position);
    }
}
