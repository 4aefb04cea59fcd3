/*
 * Merges the six push and playlist contracts into one type. Methods with the same signature
 * collapse into one, so an implementer writes each once.
 */
package evnotra.contract.config;

import evnotra.common.enums.MessageType;

/**
 * Sends push messages of a given type with a payload.
 */
public interface PushService extends MessageSender, PlaylistService, PushApi, PushConnection, PushDispatcher, PushSender {
    void setMessageType(MessageType messageType);
    void setPayload(Object payload);
    void sendPush();
    void onRegistered();
}
