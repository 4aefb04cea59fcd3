/*
 * Ties one cast connection to the selected route and to the session and route ids saved in
 * CastPrefs. RouterCallback hands route events to onRouteSelected, which builds a client; its
 * onConnected either launches the receiver application or joins the saved session. The launch,
 * join and leave callbacks report back through onSessionStarted, onLaunchFailed and onLeaveFailed.
 * state goes from STARTED, when a saved session exists at construction, to IN_PROGRESS once its
 * route reappears, and back to INACTIVE when a session starts, fails or is reset. Subclasses
 * supply the connect, media channel and options hooks.
 */
package evnotra.service.chromecast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.c.n;
import android.support.v7.c.x;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.a_2;

import evnotra.service.chromecast.error.ChromecastException;
import evnotra.service.chromecast.util.CastLog;
import evnotra.service.chromecast.util.CastPrefs;

/**
 * Connection to a cast device chosen as media route: it connects an API client to the device of
 * the selected route, launches the receiver application (or joins the one of a saved session
 * while reconnecting) and leaves it on disconnect. A session saved by an earlier run is looked
 * for among the routes at start (RouteRetryRunnable); state holds how far that reconnection got.
 */
public abstract class BaseCastManager implements com.google.android.gms.common.api.l.Callbacks {

    static final String TAG = CastLog.getTag(BaseCastManager.class);

    Context context;
    final String applicationId;
    n router;
    /**
     * Built on the main looper, so retryRunnable runs on the main thread. The removeCallbacks
     * calls in onRouteSelected, onRouteAdded and disconnectDevice cancel it while it is still
     * pending.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable retryRunnable = new RouteRetryRunnable(this);
    com.google.android.gms.common.api.l apiClient;
    CastDevice castDevice;
    String sessionId;
    /**
     * Stays INACTIVE unless a saved session is being reconnected: STARTED from construction until
     * the saved route shows up, then IN_PROGRESS. onConnected joins rather than launches only in
     * IN_PROGRESS or FINALIZE.
     */
    SessionState state = SessionState.INACTIVE;
    /**
     * Set by the suspension callback a(int) and cleared by the next onConnected, which then
     * neither launches nor joins.
     */
    boolean priorSuspension;

    protected BaseCastManager(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
        // Without a context, no router, callback or reconnection is set up, and state stays
        // INACTIVE.
        if (context != null) {
            router = n.getInstance(context);
            // RouterCallback passes its route events on to onRouteSelected, onRouteAdded,
            // disconnectDevice and onRoutesChanged.
            n.a(new RouterCallback());
            // A session id saved by an earlier run starts the reconnection. STARTED lets
            // onRouteAdded react to the saved route, and retryRunnable is posted to keep looking
            // for it.
            if (CastPrefs.getPref(context, "cast-session-id") != null) {
                state = SessionState.STARTED;
                handler.post(retryRunnable);
            }
        }
    }

    public abstract int connect(Context context);

    protected abstract void onApplicationConnected(String sessionId);

    protected abstract void detachMediaChannel();

    protected abstract void reconnectSessionIfPossibleInternal();

    protected abstract com.google.android.gms.cast.f createCastOptions();

    public abstract void onConnectionError();

    public abstract void onApplicationError();

    public abstract void onRoutesChanged();

    static boolean isCastAvailable(Context context) {
        return context != null && com.google.android.gms.common.g.a(context) == 0;
    }

    final boolean isConnected() {
        return apiClient != null && apiClient.e();
    }

    final void checkConnectivity() throws ChromecastException {
        if (!isConnected()) {
            throw new ChromecastException();
        }
    }

    final String getDeviceName() {
        return castDevice == null ? null : castDevice.getFriendlyName();
    }

    /**
     * The route of the saved session is back: the reconnection goes on by selecting it.
     */
    final void onRouteFound() {
        state = SessionState.IN_PROGRESS;
        reconnectSessionIfPossibleInternal();
    }

    final void onRouteSelected(x route) {
        // disconnectDevice selects this same route when it leaves, so reaching it never starts a
        // new connection.
        if (route == n.b()) {
            return;
        }
        handler.removeCallbacks(retryRunnable);
        // Saved before the availability check, so even a failed attempt leaves the id that
        // onRouteAdded compares new routes against.
        CastPrefs.putPref(context, "cast-route-id", route.c);
        // isCastAvailable is also false for a null context; no device or client is created then.
        if (!isCastAvailable(context)) {
            onConnectionError();
            return;
        }
        // Each selection builds a new client with this manager as its callback. The outcome
        // arrives in onConnected or in the failure callback a.
        castDevice = new CastDevice(route.c, route.d);
        apiClient = new com.google.android.gms.common.api.l(context, createCastOptions(), this);
        apiClient.connect();
    }

    public void onRouteAdded(x route) {
        String routeId = CastPrefs.getPref(context, "cast-route-id");
        // Acts only while the saved session is still unfound. A missing saved id never equals the
        // route's id, so no reconnection starts then.
        if (state == SessionState.STARTED && route.c.equals(routeId)) {
            handler.removeCallbacks(retryRunnable);
            onRouteFound();
        }
    }

    @Override
    public void onConnected() {
        if (priorSuspension) {
            // the client came back after a suspension: the application still runs
            priorSuspension = false;
            return;
        }
        String savedSessionId = CastPrefs.getPref(context, "cast-session-id");
        // Joins only during a reconnection. For example, a route picked while state is still
        // STARTED launches a new application instead.
        if ((state == SessionState.IN_PROGRESS || state == SessionState.FINALIZE) && savedSessionId != null) {
            // JoinApplicationCallback and LaunchApplicationCallback report back through
            // onSessionStarted or onLaunchFailed.
            a_2.c.joinApplication(apiClient, applicationId, savedSessionId).a(new JoinApplicationCallback(this));
        } else {
            a_2.c.launchApplication(apiClient, applicationId).a(new LaunchApplicationCallback(this));
        }
    }

    /**
     * Suspension callback: nothing is torn down here; only the flag changes.
     */
    @Override
    public void a(int cause) {
        CastLog.logDebug(TAG, "onConnectionSuspended(): " + cause);
        priorSuspension = true;
    }

    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {
        CastLog.logDebug(TAG, "onConnectionFailed(): " + connectionResult.c);
        // Passes false, so the saved session and route ids survive for a later reconnection; the
        // client and device are dropped after the media channel is detached.
        resetSession("connection failed", false);
        apiClient = null;
        castDevice = null;
    }

    final void onSessionStarted(String sessionId) {
        // INACTIVE ends any reconnection, so later route additions are ignored.
        state = SessionState.INACTIVE;
        onApplicationConnected(sessionId);
    }

    final void onLaunchFailed() {
        state = SessionState.INACTIVE;
        // With the saved session id gone, the next start will not try to rejoin it; the saved
        // route id stays.
        CastPrefs.putPref(context, "cast-session-id", null);
        onApplicationError();
    }

    final void onLeaveFailed() {
        // Only reported: state and the saved ids are not touched here.
        onApplicationError();
    }

    public void onSessionEnded() {
        sessionId = null;
        CastPrefs.putPref(context, "cast-session-id", null);
    }

    final void resetSession(String reason, boolean clearPersisted) {
        CastLog.logDebug(TAG, "resetSession(): " + reason);
        // The media channel is detached in every case, before the session id is dropped.
        detachMediaChannel();
        sessionId = null;
        state = SessionState.INACTIVE;
        // true also drops the saved route id, so no later start reconnects; the connection failure
        // callback passes false.
        if (clearPersisted) {
            CastPrefs.putPref(context, "cast-session-id", null);
            CastPrefs.putPref(context, "cast-route-id", null);
        }
    }

    /**
     * Leaves the receiver application, disconnects the client and goes back to the phone's own
     * route.
     */
    final void disconnectDevice() {
        // Cancelled first, so a pending retry cannot start a reconnection after this.
        handler.removeCallbacks(retryRunnable);
        state = SessionState.INACTIVE;
        // Local copy, because the field is nulled below while the client is still in use.
        com.google.android.gms.common.api.l client = apiClient;
        if (client != null) {
            detachMediaChannel();
            // Leave is asked only of a connected client. Its result reaches
            // LeaveApplicationCallback, while disconnect follows at once without waiting for it.
            if (client.e()) {
                a_2.c.leaveApplication(client).a(new LeaveApplicationCallback(this));
            }
            client.disconnect();
            apiClient = null;
            castDevice = null;
            onSessionEnded();
        }
        // Runs even without a client, so the route id is forgotten in every case; the session id
        // is cleared only through onSessionEnded above.
        CastPrefs.putPref(context, "cast-route-id", null);
        n.a(n.b());
    }

    public void setMuted(boolean muted) {
        // On a disconnected manager checkConnectivity throws; that, like any failure of the mute
        // call, is only logged.
        try {
            checkConnectivity();
            a_2.c.setMute(apiClient, muted);
        } catch (Exception e) {
            CastLog.logError(TAG, "Failed to set mute", e);
        }
    }

    /**
     * Media router events for this manager.
     */
    final class RouterCallback extends n.Callback {
        @Override
        public void onRouteSelected(x route) {
            BaseCastManager.this.onRouteSelected(route);
        }

        @Override
        public void onRouteUnselected(x route) {
            // Without a client disconnectDevice is not called, so the saved route id stays.
            if (apiClient != null) {
                disconnectDevice();
            }
        }

        @Override
        public void onRouteAdded(x route) {
            BaseCastManager.this.onRouteAdded(route);
        }

        @Override
        public void onRouteChanged(x route) {
            // Any route change only notifies the subclass; the changed route is not passed on.
            onRoutesChanged();
        }
    }
}
