// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// State tracker plugin: keeps its configuration and extra video info, tells its listener.
package com.a.b.c.a.a;

import java.util.Map;

public class a_2 extends com.a.b.a.a.c {
    private final d listener;
    c config;
    /** additional video info sent with each state */
    public Map<String, String> i;

    public a_2(d listener) { this.listener = listener; }

    public void a(c config) {
        this.config = config;
        listener.a(new com.a.b.c.a_2("state tracker configured: " + config.a));
    }
}
