/*
 * Sends a handshake request to the push server, built from the current customer, the customer's
 * device and the device type in the app configuration. It then acts on the typed response.
 * startHandshake needs a customer in the session, because it dereferences it without checks.
 * Results arrive only through deliverEntity; the JSON onSuccess and onError callbacks do nothing.
 * An Active state records the new session, announces success, and starts the user refresh and
 * device loading. Any other state clears DeviceSessionState.dirty.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.DeviceStatus;
import evnotra.common.enums.HandshakeResult;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.model.HandShakeResult;
import evnotra.contract.service.DeviceLoader;
import evnotra.contract.service.HandshakeContract;
import evnotra.contract.config.UserSession;
import evnotra.model.push.entity.HandShakeRequest;
import evnotra.model.push.entity.HandShakeResponse;
import evnotra.service.AppConfig;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.callback.EntityCallback;
import evnotra.service.cache.UserRefreshTask;

import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

/**
 * Connect to PUSH server
 */
public final class HandshakeHandler
        implements HandshakeContract, EntityCallback {

    private final EvnoTraApplication2 services;
    UserSession session;
    DeviceLoader deviceLoader;
    HandShakeResult response;
    private AppConfig deviceInfo;

    public HandshakeHandler() {
        services = EvnoTraApplication2.getInstance();
        session = AuthManager.getInstance();
        deviceLoader = new DeviceLoaderImpl();
        response = new HandShakeResponse();
        deviceInfo = EvnoTraApplication2.getInstance().appConfig;
    }

    @Override
    public final void startHandshake() {
        HandShakeRequest request = new HandShakeRequest();

        request.setCustomerId(session.getCustomer().getId());
        request.setIndividualization(session.getCustomer().getDevice("").getIndividualization());
        request.setDeviceType(deviceInfo.deviceType);
        request.setName(session.getCustomer().getDevice("").getName());

        // The reply is handled by deliverEntity, not by onSuccess.
        ApiRequests.connectPush(request, this, ServiceCall.Handshake);
    }

    @Override
    public final void onSuccess(
            ServiceRequest serviceRequest,
            ServiceCall serviceCall,
            JSONObject response, int responseCode) {
    }

    @Override
    public final void onError(ServiceCall serviceCall, VolleyError error) {
    }

    @Override
    public final <V> void deliverEntity(ResponseEntity<? extends V> response,
                                  Class<? extends V> clazz) {
        // The body is cast to HandShakeResponse whatever clazz is given. Any other body type fails
        // the cast.
        HandShakeResponse handShakeResponse = (HandShakeResponse)clazz.cast(response.getBody());

        DeviceStatus status = handShakeResponse.getState();

        switch (status) {
            case Active:
                AppLog.logInfo("handshake", "handshake successful, session id: " + handShakeResponse.getSessionId());
                // Marks the device session as changed. Every other state resets the flag to false.
                DeviceSessionState.dirty = true;
                // The session id is stored under this key through SPManager and also kept in
                // memory on the application's deviceSessions.
                SPManager.putString("evnotra.core.sessionId", handShakeResponse.getSessionId());
                services.deviceSessions.currentSessionId = handShakeResponse.getSessionId();
                services.deviceSessions.apiUrl = handShakeResponse.getApiUrl();
                // deviceName is set from the response's IP address field.
                services.deviceSessions.deviceName = handShakeResponse.getIpAddress();

                // Posted only after the session id and API URL are stored, so receivers of
                // HandshakeSucceed see the new session.
                services.secondaryCache.post(HandshakeResult.HandshakeSucceed);

                new UserRefreshTask().start();
                // Device listing is requested first, then load is called on the same loader.
                deviceLoader.requestDevices(MessageType.ListDevices);
                deviceLoader.load();

                break;
            default:
                DeviceSessionState.dirty = false;
                break;
        }
    }

}
