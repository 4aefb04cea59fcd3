// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Listener of the action tracker plugin.
package com.a.b.c.a.b;

public abstract class c {
    public abstract void a(com.a.b.c.a_2 event);
}
