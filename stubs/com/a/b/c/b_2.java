// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Groups tracker plugins; configuring the group enables every plugin in it.
package com.a.b.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<com.a.b.a.a.c> plugins;
    c config;

    public b_2(List<? extends com.a.b.a.a.c> plugins) { this.plugins = new ArrayList<com.a.b.a.a.c>(plugins); }

    public void a(c config) {
        this.config = config;
        for (com.a.b.a.a.c p : plugins) {
            p.enabled = true;
        }
    }
}
