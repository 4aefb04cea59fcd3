// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Listener of the state tracker plugin.
package com.a.b.c.a.a;

public abstract class d {
    public abstract void a(com.a.b.c.a_2 event);
}
