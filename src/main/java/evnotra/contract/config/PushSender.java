package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface PushSender {
    void setMessageType(MessageType messageType);
    void setMessage(Object message);
    void setPayload(Object payload);
    void send();
    void sendPush();
}
