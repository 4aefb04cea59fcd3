// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Configuration of the video session plugin.
package com.a.b.c.a.c;

public class d {
    /** tracking enabled */
    public boolean a;
}
