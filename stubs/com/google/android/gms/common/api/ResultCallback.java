// Stand-in for Google Play services' ResultCallback, the same callback its callers also write as r.
package com.google.android.gms.common.api;

public interface ResultCallback extends r {
    void onResult(Result result);

    @Override
    default void a(q result) {
        onResult((Result) result);
    }
}
