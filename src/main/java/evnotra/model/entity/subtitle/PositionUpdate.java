/*
 * Carries a playback position report as XML: message type, sender and receiver, media id and
 * elapsed percentage, each optional. It has getters only, so its fields are filled by Simple XML
 * when reading, and Order fixes the element sequence used when it is written.
 */
package evnotra.model.entity.subtitle;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "PositionUpdate", strict = false)
@Order(elements = {
    "Type",
    "From",
    "To",
    "ElapsedPercentage",
    "MediaId"    
})
public final class PositionUpdate implements Serializable {

    private static final long serialVersionUID = 1L;
    
    
    @Element(required = false, name = "Type")
    private MessageType type;

    @Element(required = false, name = "MediaId")
    private String mediaId;

    // A primitive, so an absent ElapsedPercentage element leaves it at 0 rather than null.
    @Element(required = false, name = "ElapsedPercentage")
    private int elapsedPercentage;

    @Element(required = false, name = "To")
    private String to;

    @Element(required = false, name = "From")
    private String from;


    /**
     * @return the type
     */
    public final MessageType getType() {
        return type;
    }

    /**
     * @return the mediaId
     */
    public final String getMediaId() {
        return mediaId;
    }

    /**
     * @return the elapsedPercentage
     */
    public final int getElapsedPercentage() {
        return elapsedPercentage;
    }

    /**
     * @return the to
     */
    public final String getTo() {
        return to;
    }

    /**
     * @return the from
     */
    public final String getFrom() {
        return from;
    }    
}
