package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;
import evnotra.common.enums.RemoteKey;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A Push message instance.
 */
@Root(name = "RemoteControl", strict = false)
@Order(elements = { "From", "RemoteAction", "To", "Type" })
public final class RemoteControlMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Element(name = "From", required = false)
	private String from;

	// Optional, so a message without RemoteAction deserializes with a null key.
	@Element(name = "RemoteAction", required = false)
	private RemoteKey remoteAction;
	
	// Field initializer gives RemoteControl as the type for both constructors, unlike
	// PlayToDeviceMessage.
	@Element(name = "Type", required = false)
	private MessageType type = MessageType.RemoteControl;
	
	@Element(name = "To", required = false)
	private String to;

	/**
	 * Instantiates a new message.
	 */
	public RemoteControlMessage() {
	}
	
	/**
	 * Instantiates a new message.
	 * @param to the to
	 */
	public RemoteControlMessage(String to) {
		// Object's constructor; the field initializer for type still runs, so type is set here.
		super();
		this.to = to;
	}
	
	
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
	 * @return the remoteAction
	 */
	public RemoteKey getRemoteAction() {
		return remoteAction;
	}


	/**
	 * @param remoteAction the remoteAction to set
	 */
	public void setRemoteAction(RemoteKey remoteAction) {
		this.remoteAction = remoteAction;
	}

}
