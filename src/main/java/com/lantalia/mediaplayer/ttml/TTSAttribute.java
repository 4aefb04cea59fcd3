/*
 * Holds TTML styling-namespace attributes, filled by Util.getAttributeValues.
 */
package com.lantalia.mediaplayer.ttml;

class TTSAttribute extends AttributeTable {

	public TTSAttribute() {
	}

}
