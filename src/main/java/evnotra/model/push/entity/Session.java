/*
 * Holds one device session as read from or written to XML by the Simple framework, each field
 * mapped to an optional element in the fixed order given below. A local state code, kept out of
 * the XML, tracks whether the entry logged in, logged out or already existed. Equality and hashing
 * rest on the id alone, so lists and sets treat two entries with the same id as one session.
 */
package evnotra.model.push.entity;

import evnotra.common.enums.DeviceType;
import evnotra.common.enums.EntryAction;
import evnotra.contract.model.DeviceEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A device session entry.
 */
@Root(strict = false, name = "Session")
@Order(elements = { "Id", "IpAddress", "Individualization", "DeviceType", "Name", "MediaId", "SupportedOperations" })
public final class Session implements DeviceEntry, Serializable {
	// State codes for getState and setState; a newly constructed or deserialized entry starts at
	// LOGGED_IN.
	public static final int LOGGED_IN = 0;
	public static final int LOGGED_OUT = 1;
	public static final int EXISTING = 2;

	private static final long serialVersionUID = 1L;

	@Element(name = "DeviceType", required = false)
	private DeviceType deviceType;

	@Element(name = "Id", required = false)
	private String id;

	@Element(name = "Individualization", required = false)
	private String individualization;

	@Element(name = "IpAddress", required = false)
	private String ipAddress;

	@Element(name = "MediaId", required = false)
	private String mediaId;

	@Element(name = "Name", required = false)
	private String name;
	
	// Transient keeps this out of the XML, so it lives only in memory and is never set by parsing.
	@Transient
	private int state = LOGGED_IN;	
	
	// Starts as an empty list, so an entry read without this element has an empty list rather than
	// null, unless a setter later passes null.
	@ElementList(name = "SupportedOperations", required = false)
	private List<EntryAction> supportedOperations = new ArrayList<EntryAction>();

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	} 	

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIndividualization() {
		return individualization;
	}

	public void setIndividualization(String individualization) {
		this.individualization = individualization;
	}

	@Override
	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getMediaId() {
		return mediaId;
	}

	@Override
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public List<EntryAction> getSupportedOperations() {
		return supportedOperations;
	}

	public void setSupportedOperations(List<EntryAction> supportedOperations) {
		this.supportedOperations = supportedOperations;
	}

	// Uses only id, to match equals; a null id hashes to 31 * 1 + 0 = 31.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Session other = (Session) obj;
		// Two entries whose ids are both null count as equal; all other fields are ignored.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}
}
