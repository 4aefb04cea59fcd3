// Stand-in for Google Play services' cast remote media player: its stream volume call (obfuscated
// com.google.android.gms.cast.r$7), run by the API client.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.q;

public class r$7 implements com.google.android.gms.common.api.l.Call {
    private final r player;
    private final double volume;

    public r$7(r player, com.google.android.gms.common.api.l client, com.google.android.gms.common.api.l sameClient, double volume) {
        this.player = player;
        this.volume = volume;
    }

    @Override
    public q run(com.google.android.gms.common.api.l client) {
        // Only records the stream volume; no receiver is asked.
        return player.volume(client, volume);
    }
}
