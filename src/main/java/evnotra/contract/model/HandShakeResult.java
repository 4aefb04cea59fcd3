package evnotra.contract.model;

/**
 * The server's answer to the push handshake; nothing calls a member on it through this type.
 */
public interface HandShakeResult {
}
