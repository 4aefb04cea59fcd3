/*
 * A subtype of AttributeTable with no members of its own. It gives a distinct type that attribute
 * tables can be cast to.
 */
package com.lantalia.mediaplayer.ttml;

@SuppressWarnings("serial")
class TTAttribute extends AttributeTable {
    public TTAttribute() {
	// none
    }
}
