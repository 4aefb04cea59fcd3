// Stand-in for the analytics SDK (obfuscated com.a.a), which no registry serves.
// Tracks states and actions: each call is kept as a hit in memory and written to the log.
package com.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d {
    static final List<String> hits = new ArrayList<String>();

    public static void a(String state, Map<String, Object> data) { hit("state", state, data); }

    public static void b(String action, Map<String, Object> data) { hit("action", action, data); }

    private static void hit(String kind, String name, Map<String, Object> data) {
        String s = kind + ":" + name + (data == null ? "" : " " + new HashMap<String, Object>(data));
        synchronized (hits) { hits.add(s); }
        Log.d("AnalyticsStandIn", s);
    }
}
