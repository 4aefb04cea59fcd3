/*
 * Sends a push from a message type and payload set beforehand.
 */
package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface MessageSender {
    void setMessageType(MessageType messageType);
    void setPayload(Object payload);
    void sendPush();
}
