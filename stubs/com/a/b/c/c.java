// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Configuration of a plugin group.
package com.a.b.c;

public class c {
    /** debug logging */
    public boolean a;
}
