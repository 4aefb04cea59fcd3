/*
 * Base of parsed initiator elements, holding the owning initiator and any CustomData text.
 */
package com.lantalia.mediaplayer.drm;

public class WebInitiatorElement {
	final WebInitiator initiator;
	
	public String customData;
	
	WebInitiatorElement(WebInitiator initiator) {
		this.initiator = initiator;
	}
}
