/*
 * Offers two entry points: requestDevices, which takes a MessageType, and a plain load.
 */
package evnotra.contract.service;

import evnotra.common.enums.MessageType;

/**
 * Loads the customer's devices after a handshake.
 */
public interface DeviceLoader {
    void requestDevices(MessageType messageType);
    void load();
}
