/*
 * Push contract with no payload setter, adding an onRegistered callback.
 */
package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface PushConnection {
    void setMessageType(MessageType messageType);
    void sendPush();
    void onRegistered();
}
