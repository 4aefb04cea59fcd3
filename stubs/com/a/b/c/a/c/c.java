// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Video session plugin: sends named events while tracking is enabled and the session is not
// released; keeps them in memory and writes them to the log.
package com.a.b.c.a.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class c extends com.a.b.a.a.c {
    /** log tag */
    public final String a = "VideoPlayerPlugin";
    /** logger */
    public final Logger b = new Logger();
    /** a video is loaded (tracking session active) */
    public boolean i;
    /** playback paused */
    public boolean j;

    final e delegate;
    d config;
    boolean released;
    boolean started;
    final List<String> events = new ArrayList<String>();

    public c(e delegate) { this.delegate = delegate; }

    public void a(d config) { this.config = config; }

    /** whether the plugin may track now */
    public boolean e() {
        if (released || config == null || !config.a) {
            b.c(a, "tracking disabled");
            return false;
        }
        return true;
    }

    /** whether the named call is allowed: it needs an active tracking session */
    public boolean a(String call) {
        if (!i) {
            b.c(a, "#" + call + "() > No active tracking session.");
            return false;
        }
        return true;
    }

    public void a(String event, Map<String, Object> data) {
        events.add(event);
        b.b(a, "event " + event + (data == null ? "" : " " + data));
    }

    /** starts the heartbeat */
    public void f() { started = true; b.b(a, "heartbeat started"); }

    /** stops the heartbeat */
    public void g() { started = false; b.b(a, "heartbeat stopped"); }

    /** releases the plugin */
    public void b() { released = true; started = false; b.b(a, "released"); }

    public static final class Logger {
        public void b(String tag, String msg) { android.util.Log.d(tag, msg); }

        public void c(String tag, String msg) { android.util.Log.w(tag, msg); }
    }
}
