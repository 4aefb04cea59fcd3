package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A Push message instance.
 */
@Root(name = "Stop", strict = false)
@Order(elements = { "From", "MediaId", "To", "Type" })
public final class StopMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Element(name = "From", required = false)
	private String from;

	@Element(name = "MediaId", required = false)
	private String mediaId;
	
	// Default recipient used when no setTo call is made.
	@Element(name = "To", required = false)
	private String to = "11111111-1111-1111-1111-111111111111";
	
	@Element(name = "Type", required = false)
	private MessageType type = MessageType.Stop;

	/**
	 * @return the type
	 */
	public MessageType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(MessageType type) {
		this.type = type;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * @return the mediaId
	 */
	public String getMediaId() {
		return mediaId;
	}

	/**
	 * @param mediaId the mediaId to set
	 */
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
}
