/*
 * Pairs a connectivity state with a message string, starting as NOTHING and an empty string.
 * setDescriptor replaces both together and stores null arguments as given.
 */
package evnotra.model.status;

import evnotra.common.enums.ConnectivityState;
import evnotra.contract.model.TrackingKey;

public final class StatusMessage implements TrackingKey {
    private String message = "";
    private ConnectivityState status = ConnectivityState.NOTHING;

    @Override
    public final void setDescriptor(ConnectivityState newStatus, String newMessage) {
        status = newStatus;
        message = newMessage;
    }

    @Override
    public final ConnectivityState getDescriptor() {
        return status;
    }

    @Override
    public final String getLabel() {
        return message;
    }
}
