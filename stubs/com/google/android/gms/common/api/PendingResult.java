// Stand-in for Google Play services' PendingResult. The stand-in cast device answers at once, so the
// result is known when this is made and a(callback) hands it over right away.
package com.google.android.gms.common.api;

public class PendingResult {
    private final q result;

    public PendingResult(q result) {
        this.result = result;
    }

    /** setResultCallback */
    public void a(r callback) {
        // Calls back inside this call instead of posting to a handler.
        callback.a(result);
    }
}
