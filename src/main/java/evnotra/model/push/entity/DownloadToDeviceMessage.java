package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Push request asking a device to download media.
 */
@Root(name = "DownloadToDevice", strict = false)
@Order(elements = {"From", "MediaId", "To", "Type"})
public final class DownloadToDeviceMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    // Sets the type; the two-argument constructor calls this one too.
    public DownloadToDeviceMessage() {
        type = MessageType.DownloadToDevice;
    }

    // Note the argument order is from, then to.
    public DownloadToDeviceMessage(String from, String to) {
        this();
        this.to = to;
        this.from = from;
    }

    @Element(required = false, name = "Type")
    private MessageType type;

    /**
     * @return the type
     */
    public final MessageType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public final void setType(MessageType type) {
        this.type = type;
    }


    @Element(required = false, name = "From")
    private String from;


    /**
     * @return the from
     */
    public final String getFrom() {
        return from;
    }
    
    /**
     * @param from the from to set
     */
    public final void setFrom(String from) {
        this.from = from;
    }

    @Element(required = false, name = "To")
    private String to;

    /**
     * @return the to
     */
    public final String getTo() {
        return to;
    }

    /**
     * @param to the to to set
     */
    public final void setTo(String to) {
        this.to = to;
    }

    @Element(required = false, name = "MediaId")
    private String mediaId;


    /**
     * @return the mediaId
     */
    public final String getMediaId() {
        return mediaId;
    }

    /**
     * @param mediaId the mediaId to set
     */
    public final void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
