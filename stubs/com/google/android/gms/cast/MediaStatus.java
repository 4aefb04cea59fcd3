// Stand-in for Google Play services' cast MediaStatus: player state (d: 1 idle, 2 playing, 3 paused,
// 4 buffering), idle reason (e: 1 finished, 4 error), stream volume (g) and mute (h).
package com.google.android.gms.cast;

public class MediaStatus {
    public int d = 1;
    public int e;
    public double g = 1.0;
    public boolean h;
}
