// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Configuration of the action tracker plugin: tracking server and report suite.
package com.a.b.c.a.b;

public class b_2 {
    public final String a;
    public final String b;
    public String d;
    public String e;
    /** debug logging */
    public boolean i;

    public b_2(String trackingServer, String reportSuite) { this.a = trackingServer; this.b = reportSuite; }
}
