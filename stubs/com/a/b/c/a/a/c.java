// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Configuration of the state tracker plugin.
package com.a.b.c.a.a;

public class c {
    /** channel / application name */
    public String a;
    /** debug logging */
    public boolean b;
}
