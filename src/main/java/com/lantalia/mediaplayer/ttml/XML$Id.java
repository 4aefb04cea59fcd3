package com.lantalia.mediaplayer.ttml;

/**
 * Holds an xml:id value together with the XML object it was read from.
 */
public class XML$Id {
	final XML owner;
	public String id;
	public XML$Id(final XML owner, final String _id)
	{
		this.owner = owner;
		id = _id;
	}
}
