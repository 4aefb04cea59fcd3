// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// An event handed to a tracker listener: its message.
package com.a.b.c;

public class a_2 {
    public final String a;

    public a_2(String message) { this.a = message; }
}
