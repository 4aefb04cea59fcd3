/*
 * Single no-argument call, with no handshake result returned here.
 */
package evnotra.contract.service;

/**
 * Starts the push handshake with the server.
 */
public interface HandshakeContract {
    void startHandshake();
}
