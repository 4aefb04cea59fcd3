// Stand-in for Google Play services' Result, the same type its callers also write as q.
package com.google.android.gms.common.api;

public interface Result extends q {
}
