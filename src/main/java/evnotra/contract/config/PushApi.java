/*
 * Push contract in which the payload is cleared through resetPayload instead of being set.
 */
package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface PushApi {
    void setMessageType(MessageType messageType);
    void resetPayload();
    void sendPush();
}
