// Stand-in for Google Play services' cast application connection result (obfuscated com.google.android.gms.cast.b,
// written b_2 by its callers): the session id (a()) and the status (b()).
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Carries only a session id and a status, with no application metadata or launch flag.
 */
public class b_2 implements Result {
    private final String sessionId;
    private final Status status;

    public b_2(String sessionId, Status status) {
        this.sessionId = sessionId;
        this.status = status;
    }

    /** session id */
    public String a() {
        return sessionId;
    }

    /** getStatus */
    public Status b() {
        return status;
    }
}
