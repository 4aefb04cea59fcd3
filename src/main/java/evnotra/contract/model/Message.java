package evnotra.contract.model;

/**
 * A message shown to the user by a Messenger; nothing calls a member on it.
 */
public interface Message {
}
