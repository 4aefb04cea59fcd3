package evnotra.service.adobe;

import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.TrackingAction;
import evnotra.contract.config.InstantMessageService;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ProgressListener;
import evnotra.contract.model.Customer;
import evnotra.contract.model.MessageInbox;
import evnotra.model.entity.InstantMessages;
import evnotra.model.entity.Marker;
import evnotra.service.callback.JsonCallback;

import java.io.IOException;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Instant message manager.
 */
public final class InstantMessageManager implements InstantMessageService, JsonCallback {
    /**
     * Messages response
     */
    MessageInbox messages = new InstantMessages();
    /**
     * progress listener
     */
    private ProgressListener listener;
    /**
     * Session Service singleton
     */
    UserSession sessionService = AuthManager.getInstance();
    /**
     * the singleton instance, created on first use
     */
    private static InstantMessageManager instance;

    /**
     * private constructor so that only the Instance can be used
     */
    private InstantMessageManager() {

    }

    /**
     * Returns the singleton instance, creating it on first call
     *
     * @return the singleton instance
     */
    public static InstantMessageManager getInstance() {

        // Lazy creation without locking, so this assumes single-threaded first access.
        if (instance == null) {
            instance = new InstantMessageManager();
        }

        return instance;
    }

    /**
     * Sends marker
     *
     * @param trackingAction - The TrackingAction enum value
     */
    @Override
    public final void sendMarker(TrackingAction trackingAction) {
        sendMarkerForObject(trackingAction, "");
    }

    /**
     * Sends marker for an object. Like Login marker should be for Customer object and for Play media for content object.
     *
     * @param trackingAction - The TrackingAction enum value
     * @param id             - The object type id
     */
    @Override
    public final void sendMarkerForObject(TrackingAction trackingAction, String id) {
        // Set up an empty marker for filling in
        Marker marker = new Marker();
        marker.setCurrentDate(DateTime.now().toString());
        marker.setName("");

        // id must be non-null. An empty id means a general marker, which falls back to the
        // customer's operator id, or to an empty id when none is set.
        if (id.equals("")) {
            if (sessionService.getCustomer().getOperatorId() != null) {
                marker.setObjectId(sessionService.getCustomer().getOperatorId());
            } else {
                marker.setObjectId("");
            }
        } else {
            marker.setObjectId(id);
        }
        marker.setParameter("");
        marker.setType(trackingAction.toString());

        // Uses the RetrieveInstantMessages call type, so the marker response is parsed as an inbox
        // in onSuccess.
        ApiRequests.sendMarker(marker, this, ServiceCall.RetrieveInstantMessages);
    }

    @Override
    public final MessageInbox getMessages() {
        return messages;
    }

    /**
     * Sets progress listener
     *
     * @param instantMessageListener InstantMessageListener
     */
    @Override
    public final void setListener(final ProgressListener instantMessageListener) {
        listener = instantMessageListener;
    }

    /**
     * The user the messages belong to: the session's customer.
     */
    @Override
    public final Customer getUser() {
        return sessionService.getCustomer();
    }

    @Override
    public final void onError(ServiceCall service, com.android.volley.VolleyError error) {
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall service, JSONObject response, int responseCode) {
        MessageInbox inbox;
        if (service == ServiceCall.RetrieveInstantMessages) {
            inbox = new InstantMessages();
            final ObjectMapper mapper = new ObjectMapper();
            mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                inbox = mapper.readValue(response.toString(), InstantMessages.class);
                // An empty response keeps the previous messages instead of clearing them.
                if (inbox.getInstantMessages().size() > 0) {
                    this.messages = inbox;
                }
                // Listeners are told the count of the new response even when it is zero and the
                // stored messages were kept.
                if (listener != null)
                    listener.onProgressChanged(inbox.getInstantMessages().size());
            } catch (IOException e) {
                // Parse failures are only printed; the listener gets no notification.
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void clearMessages() {
        messages.clearMessages();
    }

}
