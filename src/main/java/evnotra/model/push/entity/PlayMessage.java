package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Push command to start playback on another device.
 */
@Root(name = "Play", strict = false)
@Order(elements = {
    "From",
    "MediaId",
    "To",
    "Type"
})
public final class PlayMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = false, name = "Type")
    private MessageType type;

    @Element(required = false, name = "From")
    private String from;

    // Defaults to the all-ones id unless a target is set.
    @Element(required = false, name = "To")
    private String to = "11111111-1111-1111-1111-111111111111";

    @Element(required = false, name = "MediaId")
    private String mediaId;
    
    @Element(required = false, name = "ChannelId")
    private String channelId;
    
    // Boolean flags default to false when their elements are missing.
    @Element(required = false, name = "IsLive")
    private boolean isLive;
    
    // The XML name is spelled UseInteractivty and must match the peer exactly.
    @Element(required = false, name = "UseInteractivty")
    private boolean useInteractivty;
    
    @Element(required = false, name = "IsTrailer")
    private boolean isTrailer;

    // Type is preset so new instances are already tagged as Play.
    public PlayMessage() {
        type = MessageType.Play;
    }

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

    /**
     * getChannelId 
     * @return the channelId
     */
    public final String getChannelId() {
        return channelId;
    }

    /**
     * setChannelId 
     * @param channelId the channelId to set
     */
    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * getIsLive 
     * @return the isLive
     */
    public final boolean getIsLive() {
        return isLive;
    }

    /**
     * setIsLive 
     * @param isLive the isLive to set
     */
    public final void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * getUseInteractivty 
     * @return the useInteractivty
     */
    public final boolean getUseInteractivty() {
        return useInteractivty;
    }

    /**
     * setUseInteractivty 
     * @param useInteractivty the useInteractivty to set
     */
    public final void setUseInteractivty(boolean useInteractivty) {
        this.useInteractivty = useInteractivty;
    }

    /**
     * getIsTrailer 
     * @return the isTrailer
     */
    public final boolean getIsTrailer() {
        return isTrailer;
    }

    /**
     * setIsTrailer 
     * @param isTrailer the isTrailer to set
     */
    public final void setIsTrailer(boolean isTrailer) {
        this.isTrailer = isTrailer;
    }
}
