// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Base class of the heartbeat's delegate (the app's own tracker object).
package com.a.b.c;

public abstract class d {
}
