package evnotra.contract.config;

import evnotra.common.enums.MessageType;

public interface MessageSender {
    void setMessageType(MessageType messageType);
    void setMessage(Object message);
    void send();
}
