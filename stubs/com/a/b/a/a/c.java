// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Base of every tracker plugin that a plugin group (com.a.b.c.b_2) holds.
package com.a.b.a.a;

public abstract class c {
    /** set when the group holding the plugin is configured */
    public boolean enabled;
}
