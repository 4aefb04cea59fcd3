// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Ad info: player name, position, length in seconds.
package com.a.b.c.a.c;

public class a_2 {
    public String a;
    public double c;
    public double d;
}
