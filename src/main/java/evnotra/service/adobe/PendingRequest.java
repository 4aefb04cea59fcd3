/*
 * Records one listener's current content request for ContentService. start gives it a new random
 * id, and a response is delivered to this listener only if it carries that latest id.
 */
package evnotra.service.adobe;

import evnotra.common.enums.ServiceCall;
import evnotra.contract.listener.ContentListener;

public final class PendingRequest {
    int requestId;
    ServiceCall requestType;
    boolean persistent;
    ContentListener listener;

    public PendingRequest(ContentListener l) {
        listener = l;
    }

    /**
     * Math.random is in [0, 1), so the id is between 0 and 10000; for example, 0.5 gives 5000.
     */
    final void start(ServiceCall type) {
        this.requestId = (int) Math.ceil(Math.random() * 10000);
        this.requestType = type;
    }
}
