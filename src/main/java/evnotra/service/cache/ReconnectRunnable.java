/*
 * Posted by HttpRequestTask 15 seconds after a failed exchange, it clears DeviceSessionState.dirty
 * and then starts a new HandshakeHandler handshake.
 */
package evnotra.service.cache;

import evnotra.service.DeviceSessionState;
import evnotra.service.adobe.HandshakeHandler;

/** Reconnects after a failed request. */
final class ReconnectRunnable implements Runnable {

    final HttpRequestTask owner;

    ReconnectRunnable(HttpRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceSessionState.dirty = false;
        HandshakeHandler handler = new HandshakeHandler();
        handler.startHandshake();
    }
}
