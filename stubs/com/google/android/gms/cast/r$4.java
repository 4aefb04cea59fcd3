// Stand-in for Google Play services' cast remote media player: its pause call (obfuscated
// com.google.android.gms.cast.r$4), run by the API client.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.q;

public class r$4 implements com.google.android.gms.common.api.l.Call {
    private final r player;

    public r$4(r player, com.google.android.gms.common.api.l client, com.google.android.gms.common.api.l sameClient) {
        this.player = player;
    }

    @Override
    public q run(com.google.android.gms.common.api.l client) {
        // Sets state 3 (paused) locally instead of messaging a receiver.
        return player.playerState(client, 3);
    }
}
