/*
 * A single instance that GcmRegistrar calls back through its listener field; getInstance installs
 * it there once, on first use. Each new registration id becomes a PushNotificationDeviceInfo
 * carrying the current device id and goes to ApiRequests.registerPushNotification. Its outcome
 * comes back to onSuccess or onError, where it is only logged. deviceId is static and guarded by
 * the class lock, so it can be set before or after the instance exists.
 */
package evnotra.service.system;

import evnotra.common.AppLog;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.model.entity.PushNotificationDeviceInfo;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.callback.JsonCallback;
import evnotra.service.gcm.GcmRegistrar;
import evnotra.service.gcm.GcmRegistrationListener;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Registers the device for push notifications: AuthManager sets the signed-in device's id and
 * starts the service; every new GCM registration id is then sent to the API together with that
 * device id.
 */
public final class PushNotificationService implements GcmRegistrationListener, JsonCallback {

    private static final String TAG = PushNotificationService.class.getName();

    private static PushNotificationService instance;
    /**
     * Read under the class lock when a registration arrives; registrations made before setDeviceId
     * carry this initial value.
     */
    private static String deviceId = "";

    private PushNotificationService() {
    }

    /** Sets the device id sent with the registration; null counts as empty. */
    public static synchronized void setDeviceId(String id) {
        deviceId = id != null ? id : "";
    }

    /** Starts the service on first use: GCM registration reports new ids to it. */
    public static synchronized PushNotificationService getInstance() {
        if (instance == null) {
            instance = new PushNotificationService();
            // Installed only when the instance is created; later calls do not set the listener
            // again.
            GcmRegistrar.getInstance().listener = instance;
        }
        return instance;
    }

    @Override
    public void onGcmListenerNewRegistration(String registrationId) {
        PushNotificationDeviceInfo info = new PushNotificationDeviceInfo();
        info.token = registrationId;
        // Same lock as the static synchronized setter, so a registration sees a completely set id.
        synchronized (PushNotificationService.class) {
            info.deviceId = deviceId;
        }
        ApiRequests.registerPushNotification(info, this);
    }

    @Override
    public void onSuccess(ServiceRequest request, ServiceCall call, JSONObject response, int index) {
        AppLog.logInfo(TAG, "push notification registration sent");
    }

    @Override
    public void onError(ServiceCall call, VolleyError error) {
        // Failures are only logged; nothing here retries the registration.
        AppLog.logError(TAG, "push notification registration failed: " + error.getMessage());
    }
}
