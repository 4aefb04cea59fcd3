// Stand-in for Google Play services' cast entry point (obfuscated com.google.android.gms.cast.a, written a_2
// by its callers): the cast API in static field c. The cast device is a host: this stand-in keeps
// what a receiver would hold for each connected client (running application and session, volume,
// mute, message callbacks by namespace) so that the app's calls run; no receiver answers messages.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class a_2 {

    public static final CastApi c = new CastApi();

    private a_2() {
    }

    public static final class CastApi {
        private final Map<com.google.android.gms.common.api.l, Receiver> receivers = new WeakHashMap<com.google.android.gms.common.api.l, Receiver>();

        static final class Receiver {
            String applicationId;
            String sessionId;
            String statusText;
            double volume = 1.0;
            boolean muted;
            final Map<String, h> callbacks = new HashMap<String, h>();
        }

        private Receiver receiver(com.google.android.gms.common.api.l client) {
            if (client == null || !client.e()) {
                throw new IllegalStateException("Not connected to a cast device");
            }
            Receiver receiver = receivers.get(client);
            if (receiver == null) {
                receiver = new Receiver();
                receivers.put(client, receiver);
            }
            return receiver;
        }

        /** setMessageReceivedCallbacks */
        public void a(com.google.android.gms.common.api.l client, String namespace, h callback) throws IOException {
            // The callbacks are stored but never invoked: nothing here delivers incoming messages
            // to them, as the real Cast API does.
            receiver(client).callbacks.put(namespace, callback);
        }

        /** removeMessageReceivedCallbacks */
        public void b(com.google.android.gms.common.api.l client, String namespace) throws IOException {
            receiver(client).callbacks.remove(namespace);
        }

        /** sendMessage */
        public PendingResult a(com.google.android.gms.common.api.l client, String namespace, String message) {
            if (client == null || !client.e()) {
                return new PendingResult(new Status(8, "Not connected to a cast device"));
            }
            Receiver receiver = receiver(client);
            if (receiver.sessionId == null) {
                return new PendingResult(new Status(2004, "No application is running"));
            }
            // Succeeds once an application runs, yet nothing is transmitted; the real sendMessage
            // sends the message to the receiver.
            return new PendingResult(new Status(0, null));
        }

        /** setVolume */
        public void a(com.google.android.gms.common.api.l client, double volume) throws IOException {
            receiver(client).volume = volume;
            // The listener's volume callback fires synchronously inside this call; the real Cast
            // listener is told only when the device reports the change.
            volumeChanged(client);
        }

        public void setMute(com.google.android.gms.common.api.l client, boolean mute) throws IOException {
            receiver(client).muted = mute;
            volumeChanged(client);
        }

        /** getVolume */
        public double c(com.google.android.gms.common.api.l client) {
            return receiver(client).volume;
        }

        /** isMute */
        public boolean d(com.google.android.gms.common.api.l client) {
            return receiver(client).muted;
        }

        /** getApplicationStatus */
        public String e(com.google.android.gms.common.api.l client) {
            return receiver(client).statusText;
        }

        public PendingResult launchApplication(com.google.android.gms.common.api.l client, String applicationId) {
            if (client == null || !client.e() || applicationId == null) {
                return new PendingResult(new b_2(null, new Status(8, "Cannot launch application")));
            }
            Receiver receiver = receiver(client);
            receiver.applicationId = applicationId;
            // The session is made up locally with a random id; the real launch asks the receiver
            // device to start the application.
            receiver.sessionId = UUID.randomUUID().toString();
            receiver.statusText = "Ready";
            statusChanged(client);
            return new PendingResult(new b_2(receiver.sessionId, new Status(0, null)));
        }

        public PendingResult joinApplication(com.google.android.gms.common.api.l client, String applicationId, String sessionId) {
            if (client == null || !client.e()) {
                return new PendingResult(new b_2(null, new Status(8, "Not connected to a cast device")));
            }
            Receiver receiver = receiver(client);
            if (receiver.sessionId == null || !receiver.applicationId.equals(applicationId)
                    || (sessionId != null && !sessionId.equals(receiver.sessionId))) {
                return new PendingResult(new b_2(null, new Status(2004, "Application is not running")));
            }
            return new PendingResult(new b_2(receiver.sessionId, new Status(0, null)));
        }

        public PendingResult leaveApplication(com.google.android.gms.common.api.l client) {
            if (client == null || !client.e()) {
                return new PendingResult(new Status(8, "Not connected to a cast device"));
            }
            Receiver receiver = receiver(client);
            if (receiver.sessionId == null) {
                return new PendingResult(new Status(2003, "No application to leave"));
            }
            receiver.applicationId = null;
            receiver.sessionId = null;
            receiver.statusText = null;
            return new PendingResult(new Status(0, null));
        }

        private static void volumeChanged(com.google.android.gms.common.api.l client) {
            if (client.options != null && client.options.b != null) {
                client.options.b.b();
            }
        }

        private static void statusChanged(com.google.android.gms.common.api.l client) {
            if (client.options != null && client.options.b != null) {
                client.options.b.a();
            }
        }
    }
}
