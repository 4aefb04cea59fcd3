// Stand-in for Google Play services' cast media info builder (obfuscated com.google.android.gms.cast.m,
// MediaInfo.Builder): holds the media info being built in field a.
package com.google.android.gms.cast;

public class m {
    public final l a;

    public m(String contentId) {
        this.a = new l(contentId);
    }
}
