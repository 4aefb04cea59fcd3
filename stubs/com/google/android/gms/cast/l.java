// Stand-in for Google Play services' cast media info (obfuscated com.google.android.gms.cast.l, MediaInfo).
package com.google.android.gms.cast;

import org.json.JSONObject;

public class l {
    /** content id */
    public final String a;
    /** stream type, -1 until set */
    public int b = -1;
    /** content type */
    public String c;
    /** metadata */
    public n d;
    /** custom data */
    public JSONObject f;

    l(String contentId) {
        this.a = contentId;
    }
}
