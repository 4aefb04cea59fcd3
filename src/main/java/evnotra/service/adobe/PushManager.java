package evnotra.service.adobe;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.HandshakeResult;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.PushService;
import evnotra.model.entity.SystemMessage;
import evnotra.model.entity.subtitle.PositionUpdate;
import evnotra.model.push.entity.DownloadToDeviceMessage;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.RemoteControlMessage;
import evnotra.model.push.entity.SearchMessage;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.cache.UserRefreshTask;
import evnotra.service.callback.EntityCallback;
import evnotra.service.system.SystemMessageManager;

import java.io.StringWriter;

import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.springframework.http.ResponseEntity;

/**
 * The push message processor
 */
public final class PushManager implements PushService, EntityCallback {

    /**
     * registered
     */
    private boolean registered;
    /**
     * The app services, initialized at declaration cuz there is only 1 instance
     */
    private final EvnoTraApplication2 services = EvnoTraApplication2.getInstance();

    /**
     * The device session state of the app, initialized at declaration cuz there is only 1 instance
     */
    private final DeviceSessionState networkInfo = EvnoTraApplication2.getInstance().deviceSessions;

    /**
     * The poll interval in milliseconds
     */
    protected int pollInterval = 5000;

    /**
     * The message payload
     */
    private Object payload;

    /**
     * The type of message
     */
    private MessageType messageType;

    /**
     * The message being sent
     */
    private Message message;

    /**
     * The default Constructor
     */
    public PushManager() {
        // registered is always false in a new instance, so every construction registers again with
        // the secondary cache.
        if(!registered){
            EvnoTraApplication2.getInstance().secondaryCache.register(this);
        }
    }

    @Override
    public final void onRegistered() {
        registered = true;
    }

    /**
     * Kind of an event bus for the handshake
     *
     * @param event the event finally happened
     */

    public final void onEvent(final HandshakeResult event) {
        if (event == HandshakeResult.Cancel) {
            new UserRefreshTask().start();
        }
    }

    /**
     * Prepares and sends the push message
     */
    @Override
    public synchronized final void sendPush() {
        // Defaults to KeepAlive when no type was set. A type that was set persists for later calls
        // until changed.
        if (messageType == null) {
            messageType = MessageType.KeepAlive;
        }
        try {
            AppLog.logInfo("push","push call: " + messageType);
            // A new Message on each send, but payload and messageType carry over from earlier
            // sends.
            message = new Message();
            // the session Id (from the server)
            message.setFrom(SPManager.getString("evnotra.core.sessionId", null));
            // the message type to handle it correctly later (on the other party)
            message.setMessageType(messageType);
            // the device's
            message.setIpAddress(networkInfo.deviceName);

            // KeepAlive and any type not listed get no recipient and no payload.
            switch (messageType) {
                case ContentMessage:
                    // fixed recipient id
                    message.setTo("11111111-1111-1111-1111-111111111111");
                    serializePayload(message);
                    break;
                case Playing:
                    // fixed recipient id
                    message.setTo("11111111-1111-1111-1111-111111111111");
                    serializePayload(message);
                    break;

                case PlayToDevice:
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((PlayToDeviceMessage) payload).getTo());
                    break;
                case RemoteControl:
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((RemoteControlMessage) payload).getTo());
                    break;

                case WatchlistChanged:
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((WatchlistChangedMessage) payload).getTo());
                    break;
                case Search:
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((SearchMessage) payload).getTo());
                    break;
                case DownloadToDevice:
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((DownloadToDeviceMessage) payload).getTo());
                    break;
                case VolumeUp:
                case VolumeDown:
                case SubtitleChange:
                case AudioTrackChange: {
                    // serialize the payload
                    serializePayload(message);
                    // address the message to the target of the payload
                    message.setTo(((Message) payload).getTo());
                    break;
                }
            }
            ApiRequests.sendPushCommand(message, this, ServiceCall.Push);
        } catch (Exception ex) {
            AppLog.logWarningCause("e", ex);
        }
    }

    private void serializePayload(Message message) {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        try {
            serializer.write(payload, writer);
        } catch (Exception e) {
            AppLog.logErrorWithCause("error", "", e);
        }
        // On a serialization failure this still stores whatever was written, possibly an empty
        // string, and the send continues.
        message.setSerializedMessage(writer.toString());
    }

    /**
     * Sets the payload
     *
     * @param payload the message body
     */
    @Override
    public final void setPayload(final Object payload) {
        this.payload = payload;
    }

    /**
     * Clears the payload, for message types that carry none.
     */
    @Override
    public final void resetPayload() {
        this.payload = null;
    }

    /**
     * Sets the type of the message to send
     *
     * @param messageType the message type
     */
    @Override
    public final void setMessageType(final MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public final <V> void deliverEntity(ResponseEntity<? extends V> result, Class<? extends V> responseType) {
        // Bodies that are not Message are ignored entirely, including caching and logging.
        if (Message.class.isInstance(result.getBody())) {
            Message internal = (Message) responseType.cast(result.getBody());
            // handle system message to let the associated handler(s) do the job
            if (internal.getMessageType().equals(MessageType.SystemMessage)) {
                try {
                    SystemMessage systemMessage;
                    systemMessage = new org.simpleframework.xml.core.Persister().read(SystemMessage.class, internal.getSerializedMessage());
                    SystemMessageManager sm = SystemMessageManager.getInstance();
                    if (sm.listener != null)
                        sm.listener.onResult(systemMessage);
                } catch (Exception e) {
                    AppLog.logError("System message error ", internal.getMessageType().toString());
                    if (internal.getSerializedMessage() == null)
                        AppLog.logError("System message error ", "serialized message null");
                    e.printStackTrace();
                }
            } else if (internal.getMessageType().equals(MessageType.WatchlistChanged)) {
                WatchlistManager.getInstance().refreshWatchlist();
            } else if (internal.getMessageType().equals(MessageType.PurchaseChanged)) {
                AppLog.logInfo("Push", "purchase changed");
                HistoryManager.getInstance().retrieveHistoryGroup();
            } else if (internal.getMessageType().equals(MessageType.PositionUpdate)) {
                AppLog.logInfo("Push", "position changed");
                try {
                    PositionUpdate positionUpdate;
                    positionUpdate = new org.simpleframework.xml.core.Persister().read(PositionUpdate.class, internal.getSerializedMessage());
                    // Skips an empty media id and the all-zero id.
                    if (positionUpdate.getMediaId() != null && !positionUpdate.getMediaId().equals("") && !positionUpdate.getMediaId().equals("00000000-0000-0000-0000-000000000000")) {
                        HistoryManager historyManager = HistoryManager.getInstance();
                        historyManager.updateElapsedPercentage(positionUpdate.getMediaId(), positionUpdate.getElapsedPercentage());
                        // Listeners are notified even when no item matched the id.
                        historyManager.notifyListeners(true, "");
                    }
                } catch (Exception e) {
                    AppLog.logError("Push", "position update message error");
                }
            }
            // Every Message is stored, whatever its type and even when handling above failed.
            services.secondaryCache.post(internal);
            if (internal.getSerializedMessage() != null)
                AppLog.logDebug("pushResponse", internal.getMessageType() + " " + internal.getSerializedMessage());
            else
                AppLog.logDebug("pushResponse", "" + internal.getMessageType());
        }
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall service, JSONObject response, int responseCode) {

    }

    @Override
    public final void onError(ServiceCall service, com.android.volley.VolleyError error) {

    }
}
