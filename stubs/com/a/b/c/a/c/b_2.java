// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Chapter info: name, ad id, length, position.
package com.a.b.c.a.c;

public class b_2 {
    public String a;
    public String b;
    public double c;
    public double d;
}
