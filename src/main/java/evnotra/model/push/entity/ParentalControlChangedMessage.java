package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Push message announcing a parental control change.
 */
@Root(name = "ParentalControlChanged", strict = false)
@Order(elements = {
    "From",
    "To",
    "Type",
    "Password",
    "Rating",
    "ReferenceId"    
})
public final class ParentalControlChangedMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false, name = "Type")
    private MessageType type;

    // Defaults to the all-zero id when no reference is set; the field name keeps its spelling and
    // the XML name is ReferenceId.
    @Element(required = false, name = "ReferenceId")
    private String refrenceId = "00000000-0000-0000-0000-000000000000";


    @Element(required = false, name = "From")
    private String from;

    // Defaults to the all-ones id unless set.
    @Element(required = false, name = "To")
    private String to = "11111111-1111-1111-1111-111111111111";

    @Element(required = false, name = "Password")
    private String password;

    // 0 when absent from the XML.
    @Element(required = false, name = "Rating")
    private int rating;

    // Type is preset so a freshly built message is already tagged.
    public ParentalControlChangedMessage() {
        type = MessageType.ParentalControlChanged;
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
     * @return the password
     */
    public final String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the rating
     */
    public final int getRating() {
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public final void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * getRefrenceId 
     * @return the refrenceId
     */
    public final String getRefrenceId() {
        return refrenceId;
    }

    /**
     * setRefrenceId 
     * @param refrenceId the refrenceId to set
     */
    public final void setRefrenceId(String refrenceId) {
        this.refrenceId = refrenceId;
    }
}
