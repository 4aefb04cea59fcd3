// Stand-in for Google Play services' cast remote media player: its load call (obfuscated
// com.google.android.gms.cast.r$3), run by the API client.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.q;

public class r$3 implements com.google.android.gms.common.api.l.Call {
    private final r player;
    private final l info;
    private final boolean autoPlay;
    private final long position;

    /**
     * Both client arguments are ignored; run uses the client it is given.
     */
    public r$3(r player, com.google.android.gms.common.api.l client, com.google.android.gms.common.api.l sameClient, l info, boolean autoPlay, long position) {
        this.player = player;
        this.info = info;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    @Override
    public q run(com.google.android.gms.common.api.l client) {
        return player.load(client, info, autoPlay, position);
    }
}
