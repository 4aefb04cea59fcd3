// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Action tracker plugin: keeps its configuration and tells its listener.
package com.a.b.c.a.b;

public class a_2 extends com.a.b.a.a.c {
    private final c listener;
    b_2 config;

    public a_2(c listener) { this.listener = listener; }

    public void a(b_2 config) {
        this.config = config;
        listener.a(new com.a.b.c.a_2("action tracker configured: " + config.a + " / " + config.b));
    }
}
