// Stand-in for the analytics SDK (obfuscated com.a.a), which no registry serves.
// Keeps the app context, the lifecycle-collection flag and the last tracked video id.
package com.a.a;

import android.content.Context;

public final class r {
    static Context context;
    static boolean collecting;
    static String videoId;

    public static void a(Context c) { context = c; }

    public static void c() { collecting = true; }

    public static void d() { collecting = false; }

    public static void a(String id) { videoId = id; }
}
