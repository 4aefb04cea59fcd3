/*
 * Each loader owns its own PushManager, so the type set by requestDevices is sent only by load on
 * the same instance; calling load first sends whatever type the manager already holds.
 */
package evnotra.service.adobe;

import evnotra.common.enums.MessageType;
import evnotra.contract.service.DeviceLoader;

/**
 * Asks the push server for the customer's devices: requestDevices sets the message type and load
 * sends it; the answer arrives through PushManager like every push message.
 */
final class DeviceLoaderImpl implements DeviceLoader {

    private final PushManager push = new PushManager();

    @Override
    public void requestDevices(MessageType messageType) {
        push.setMessageType(messageType);
    }

    @Override
    public void load() {
        push.sendPush();
    }
}
