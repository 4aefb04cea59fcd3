// Stand-in for the video heartbeat SDK (obfuscated com.a.b), which no registry serves.
// Base of the delegate that a video session asks for video data.
package com.a.b.c.a.c;

public abstract class e {
}
