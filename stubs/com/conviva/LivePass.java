// Stand-in for the Conviva LivePass SDK entry point (com.conviva.LivePass), which no registry
// serves. It sends nothing anywhere: it keeps the sessions the app opens in memory, attaches a
// notifier to each session's streamer proxy so the proxy has a monitor to talk to, and logs what
// the app reports. Called members only.
package com.conviva;

import android.content.Context;
import android.util.Log;

import com.conviva.monitor.IMonitorNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing this class is told leaves the device, unlike the real Conviva LivePass SDK, which
 * reports what it learns about each session to Conviva's servers.
 */
public final class LivePass {
    private static final String TAG = "LivePass";

    private static String sCustomerKey;
    private static boolean sTraces;
    private static int sNextSessionId = 1;
    private static final Map<Integer, Session> sSessions = new HashMap<Integer, Session>();

    private LivePass() {
    }

    private static final class Session implements IMonitorNotifier {
        final ConvivaStreamerProxy proxy;
        final ConvivaContentInfo info;
        int playingState;
        boolean paused;

        Session(ConvivaStreamerProxy proxy, ConvivaContentInfo info) {
            this.proxy = proxy;
            this.info = info;
        }

        @Override
        public void SetStream(int bitrateKbps, String cdnName, String resource) {
            trace("stream " + bitrateKbps + "kbps cdn=" + cdnName + " resource=" + resource);
        }

        @Override
        public void SetPlayingState(int playingState) {
            this.playingState = playingState;
            trace("playing state " + playingState);
        }

        @Override
        public void OnError(StreamerError error) {
            trace("error " + error.errorCode);
        }

        @Override
        public void OnMetadata(Map<String, String> metadata) {
            trace("metadata " + metadata);
        }
    }

    private static void trace(String message) {
        if (sTraces) {
            Log.d(TAG, message);
        }
    }

    public static synchronized void init(String customerKey, Context context) {
        if (customerKey == null || customerKey.length() == 0) {
            throw new IllegalArgumentException("customer key missing");
        }
        sCustomerKey = customerKey;
    }

    public static synchronized void toggleTraces(boolean on) {
        sTraces = on;
    }

    /** Opens a session and returns its id; the proxy gets this session as its notifier. */
    public static synchronized int createSession(ConvivaStreamerProxy proxy, ConvivaContentInfo info,
            Map<String, Object> options) {
        if (sCustomerKey == null) {
            throw new IllegalStateException("LivePass.init was not called");
        }
        int id = sNextSessionId++;
        Session session = new Session(proxy, info);
        sSessions.put(id, session);
        if (proxy != null) {
            proxy.setMonitoringNotifier(session);
        }
        trace("session " + id + " created for " + (info == null ? null : info.assetName));
        return id;
    }

    public static synchronized void cleanupSession(int sessionId) {
        Session session = sSessions.remove(sessionId);
        if (session != null && session.proxy != null) {
            session.proxy.setMonitoringNotifier(null);
            session.proxy.Cleanup();
        }
    }

    public static synchronized void playerPaused(int sessionId, boolean paused) {
        Session session = sSessions.get(sessionId);
        if (session != null) {
            session.paused = paused;
        }
    }

    public static synchronized void reportError(int sessionId, String message, int severity) {
        if (sSessions.containsKey(sessionId)) {
            trace("session " + sessionId + " error (" + severity + "): " + message);
        }
    }

    public static synchronized void adStart(int sessionId) {
        trace("session " + sessionId + " ad start");
    }

    public static synchronized void adEnd(int sessionId) {
        trace("session " + sessionId + " ad end");
    }

    public static synchronized void sendEvent(String eventName, Map<String, Object> attributes) {
        trace("event " + eventName + " " + attributes);
    }
}
