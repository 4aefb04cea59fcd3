// Stand-in for Google Play services' API result (obfuscated com.google.android.gms.common.api.q).
package com.google.android.gms.common.api;

public interface q {
}
