package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;
import evnotra.contract.model.PlaybackRequest;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A Push message instance.
 */
@Root(name = "PlayToDevice", strict = false)
@Order(elements = { "From", "To", "Type", "ChannelId", "IsLive", "IsTrailer", "MediaId", "UseInteractivity" })
public final class PlayToDeviceMessage implements PlaybackRequest, Serializable {
	private static final long serialVersionUID = 1L;
	
	// Every element is optional, so absent XML elements leave strings null and booleans false on
	// read.
	@Element(name = "ChannelId", required = false)
	private String channelId;
	
	@Element(name = "IsLive", required = false)
	private boolean isLive;
	
	@Element(name = "IsTrailer", required = false)
	private boolean isTrailer;
	
	@Element(name = "MediaId", required = false)
	private String mediaId;
	
	@Element(name = "UseInteractivity", required = false)
	private boolean useInteractivity;
	
	@Element(name = "Type", required = false)
	private MessageType type;	
	
	@Element(name = "To", required = false)
	private String to;
	
	@Element(name = "From", required = false)
	private String from;



	/**
	 * Instantiates a new play to device message.
	 */
	public PlayToDeviceMessage() {
		// Both constructors go through this one, since the two-argument form calls this() and so
		// takes the type default set here.
		type = MessageType.PlayToDevice;
	}
	
	/**
	 * Instantiates a new play to device message.
	 *
	 * @param from the from
	 * @param to the to
	 */
	public PlayToDeviceMessage(String from, String to) {
		// This calls the no-argument constructor, so type takes the default set there.
		this();
		this.to = to;
		this.from = from;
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
	 * @return the mediaId
	 */
	@Override
	public String getMediaId() {
		return mediaId;
	}


	/**
	 * @param mediaId the mediaId to set
	 */
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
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


	/* (non-Javadoc)
	 * @see evnotra.contract.model.PlaybackRequest#getChannelId()
	 */
	@Override
	public String getChannelId() {
		return channelId;
	}


	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}


	/* (non-Javadoc)
	 * @see evnotra.contract.model.PlaybackRequest#getIsLive()
	 */
	@Override
	public boolean getIsLive() {
		return isLive;
	}


	/**
	 * @param isLive the isLive to set
	 */
	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}


	/* (non-Javadoc)
	 * @see evnotra.contract.model.PlaybackRequest#getUseInteractivty()
	 */
	@Override
	public boolean getUseInteractivty() {
		// The misspelled getter name is dictated by PlaybackRequest, so renaming it would break
		// the override.
		return useInteractivity;
	}


	/**
	 * @param useInteractivty the useInteractivty to set
	 */
	public void setUseInteractivty(boolean useInteractivty) {
		// Writes the correctly spelled field even though the accessor name is misspelled.
		this.useInteractivity = useInteractivty;
	}


	/* (non-Javadoc)
	 * @see evnotra.contract.model.PlaybackRequest#getIsTrailer()
	 */
	@Override
	public boolean getIsTrailer() {
		return isTrailer;
	}


	/**
	 * @param isTrailer the isTrailer to set
	 */
	public void setIsTrailer(boolean isTrailer) {
		this.isTrailer = isTrailer;
	}

}
