// Stand-in for Google Play services analytics' event hit builder (obfuscated as
// com.google.android.gms.b.c; not served by Maven Central): collects the event's fields into the
// parameter map a tracker sends.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public final class c {

    private final Map<String, String> fields = new HashMap<String, String>();

    public c() {
        fields.put("&t", "event");
    }

    /** Event category. */
    public c a(String category) {
        fields.put("&ec", category);
        return this;
    }

    /** Event action. */
    public c b(String action) {
        fields.put("&ea", action);
        return this;
    }

    /** Event label. */
    public c c(String label) {
        fields.put("&el", label);
        return this;
    }

    /** Any other parameter by its name. */
    public c a(String name, String value) {
        fields.put(name, value);
        return this;
    }

    /** The finished hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
