/*
 * Contract that extends InstantMessageApi. It sends tracking markers, optionally for one object
 * id, and holds a message inbox, a progress listener and the current Customer.
 */
package evnotra.contract.config;

import evnotra.common.enums.TrackingAction;
import evnotra.contract.listener.ProgressListener;
import evnotra.contract.model.Customer;
import evnotra.contract.model.MessageInbox;

public interface InstantMessageService extends InstantMessageApi {
    void sendMarker(TrackingAction trackingAction);

    void sendMarkerForObject(TrackingAction trackingAction, String id);

    MessageInbox getMessages();

    void setListener(ProgressListener instantMessageListener);

    void clearMessages();

    Customer getUser();
}
