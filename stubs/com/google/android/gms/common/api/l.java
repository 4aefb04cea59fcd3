// Stand-in for Google Play services' API client (obfuscated com.google.android.gms.common.api.l,
// GoogleApiClient) bound to a cast device. Connecting needs Play services on the device
// (common.g.a) and a device; the outcome goes to the connection callbacks. a(call) runs a call on
// the stand-in device and returns its pending result.
package com.google.android.gms.common.api;

import android.content.Context;

public class l {

    /** connection callbacks of the client */
    public interface Callbacks {
        void onConnected();

        /** connection suspended */
        void a(int cause);

        /** connection failed */
        void a(com.google.android.gms.common.a_2 result);
    }

    /** a call that the client runs against the device */
    public interface Call {
        q run(l client);
    }

    private final Context context;
    public final com.google.android.gms.cast.f options;
    private final Callbacks callbacks;
    private boolean connected;

    public l(Context context, com.google.android.gms.cast.f options, Callbacks callbacks) {
        this.context = context;
        this.options = options;
        this.callbacks = callbacks;
    }

    public void connect() {
        int code = context == null ? com.google.android.gms.common.g.SERVICE_MISSING : com.google.android.gms.common.g.a(context);
        if (code == 0 && options != null && options.a != null) {
            connected = true;
            // The callbacks run synchronously inside connect, unlike GoogleApiClient, which
            // connects asynchronously.
            callbacks.onConnected();
        } else {
            connected = false;
            callbacks.a(new com.google.android.gms.common.a_2(code == 0 ? 17 : code));
        }
    }

    public void disconnect() {
        connected = false;
    }

    /** isConnected */
    public boolean e() {
        return connected;
    }

    /** enqueues the call (the call itself answers with a failure while the client is not connected) */
    public PendingResult a(Call call) {
        // Runs the call at once and wraps its result; nothing is queued.
        return new PendingResult(call.run(this));
    }
}
