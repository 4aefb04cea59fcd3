// Stand-in for the Google Play services security provider installer (obfuscated
// com.google.android.gms.availability.a, written a_2 by its callers). Play services are not on
// this machine, so no provider can be installed: a(Context) always fails with "service missing",
// and a(Context, b_2) runs that check through the first commit's a$1 task, which reports the
// failure to the callback on the main thread.
package com.google.android.gms.availability;

import android.content.Context;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;
import com.google.android.gms.common.g;

public final class a_2 {
    private a_2() {
    }

    /** Installs the security provider, or throws why it cannot. */
    public static void a(Context context) throws e, f {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        // This stub always throws SERVICE_MISSING, even with Play services installed; the real
        // installer would install the provider.
        throw new f(g.SERVICE_MISSING);
    }

    /** Runs a(Context) off the main thread and reports the outcome to callback. */
    @SuppressWarnings("unchecked")
    public static void a(Context context, b_2 callback) {
        new a$1(context, callback).execute();
    }
}
