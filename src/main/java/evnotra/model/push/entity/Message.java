/*
 * Defines an envelope for a pushed message: its type, sender, receiver, sender IP address and a
 * payload kept as a string. The payload is not parsed here, so whoever reads SerializedMessage
 * must decode it separately.
 */
package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Shares the root name Message with ContentMessage, so the root tag alone does not tell the two
 * apart when reading.
 */
@Root(name = "Message", strict = false)
@Order(elements = {
    "From",
    "IpAddress",
    "MessageType",
    "SerializedMessage",
    "To"
})
public final class Message implements Serializable {

    private static final long serialVersionUID = 1L;


    @Element(required = false, name = "MessageType")
    private MessageType messageType;

    @Element(required = false, name = "From")
    private String from;

    @Element(required = false, name = "IpAddress")
    private String ipAddress;

    // Holds the inner message as raw text; any markup in it is escaped as element text when
    // written and read back as one string.
    @Element(required = false, name = "SerializedMessage")
    private String serializedMessage;

    @Element(required = false, name = "To")
    private String to;

    public final MessageType getMessageType() {
        return messageType;
    }

    public final void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public final String getFrom() {
        return from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final String getSerializedMessage() {
        return serializedMessage;
    }

    public final void setSerializedMessage(String serializedMessage) {
        this.serializedMessage = serializedMessage;
    }

    public final String getTo() {
        return to;
    }

    public final void setTo(String to) {
        this.to = to;
    }
}
