// Stand-in for Google Play services' cast remote media player: its play call (obfuscated
// com.google.android.gms.cast.r$5), run by the API client.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.q;

public class r$5 implements com.google.android.gms.common.api.l.Call {
    private final r player;

    public r$5(r player, com.google.android.gms.common.api.l client, com.google.android.gms.common.api.l sameClient) {
        this.player = player;
    }

    @Override
    public q run(com.google.android.gms.common.api.l client) {
        // Sets state 2 (playing) locally instead of messaging a receiver.
        return player.playerState(client, 2);
    }
}
