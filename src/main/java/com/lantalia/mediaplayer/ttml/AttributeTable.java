/*
 * Maps attribute names to values; as a Hashtable it rejects null names and values.
 */
package com.lantalia.mediaplayer.ttml;

import java.util.Hashtable;

/**
 * Attributes of one element in one namespace, by local name.
 */
@SuppressWarnings("serial")
class AttributeTable extends Hashtable<String, String> {

    void add(String name, String value) {
	put(name, value);
    }
}
