/*
 * A distinct AttributeTable type. Inline casts the metadata-namespace attributes returned by
 * Util.getAttributeValues to it.
 */
package com.lantalia.mediaplayer.ttml;

@SuppressWarnings("serial")
class TTMAttribute extends AttributeTable {
    public TTMAttribute() {
	// none

    }
}
