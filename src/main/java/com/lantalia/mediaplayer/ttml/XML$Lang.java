package com.lantalia.mediaplayer.ttml;

/**
 * Holds an xml:lang value together with the XML object it was read from.
 */
public class XML$Lang {
	final XML owner;
	public String languge;
	public XML$Lang(final XML owner, final String _languge)
	{
		this.owner = owner;
		languge = _languge;
	}
	
	public String getLanguge()
	{
		// An empty string is returned as null, so callers only see null or a non-empty tag.
		return languge == null || languge.length()>0 ? languge : null;
	}
}
