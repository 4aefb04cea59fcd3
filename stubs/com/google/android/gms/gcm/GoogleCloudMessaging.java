// Stand-in for Google Play services' GoogleCloudMessaging client (com.google.android.gms.gcm),
// which no registry serves. The push server is a host: register hands back a registration id
// made on this device for the sender, so the app's registration flow runs.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * register builds the id locally from first sender, package and random UUID; Play services fetches
 * it from server.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String app = context == null ? "" : context.getPackageName();
        return senderIds[0] + ":" + app + ":" + UUID.randomUUID();
    }
}
