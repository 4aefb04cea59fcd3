/*
 * The Search push payload: From, To and Type are written in that order, with Type preset to
 * Search, so a newly built message already names its kind.
 */
package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A Push message instance.
 */
@Root(name = "Search", strict = false)
@Order(elements = { "From", "To", "Type" })
public final class SearchMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(name = "From", required = false)
	private String from;

	@Element(name = "To", required = false)
	private String to;

	@Element(name = "Type", required = false)
	private MessageType type = MessageType.Search;

	/**
	 * @return the to
	 */
	public String getTo() {
		// Null when the payload had no To element.
		return to;
	}
}
