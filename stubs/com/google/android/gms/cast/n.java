// Stand-in for Google Play services' cast media metadata (obfuscated com.google.android.gms.cast.n,
// MediaMetadata): a type, string values by key, and images (field a).
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no getter here, unlike MediaMetadata's getString.
 */
public class n {
    public final List<WebImage> a = new ArrayList<WebImage>();
    private final int type;
    private final Map<String, String> values = new HashMap<String, String>();

    public n(int type) {
        this.type = type;
    }

    /** putString */
    public void a(String key, String value) {
        values.put(key, value);
    }
}
