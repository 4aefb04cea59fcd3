// Stand-in for Google Play services' result callback (obfuscated com.google.android.gms.common.api.r).
package com.google.android.gms.common.api;

public interface r {
    void a(q result);
}
