/*
 * Immutable holder for one run of characters, returned exactly as it was passed to the
 * constructor.
 */
package com.lantalia.mediaplayer.ttml;

/**
 * Character data of an element, as the parser delivered it.
 */
public class PCDATA {
    private final String text;

    public PCDATA(String text) {
	this.text = text;
    }

    public String getText() {
	return text;
    }
}
