/*
 * Holds the three shared fields privately with no accessors, so outside code reaches them through
 * Simple XML's reflection; all three may be absent.
 */
package evnotra.model.push.entity;

import evnotra.common.enums.MessageType;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Fields every push payload carries: sender, recipient and type. Subclasses add their own
 * elements and name the root.
 */
public abstract class BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(name = "From", required = false)
	private String from;

	@Element(name = "To", required = false)
	private String to;

	@Element(name = "Type", required = false)
	private MessageType type;
}
