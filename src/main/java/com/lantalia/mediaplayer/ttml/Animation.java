/*
 * Animation elements; isAnimation accepts only the tag name "set".
 */
package com.lantalia.mediaplayer.ttml;

/**
 * Base of the animation elements (set), which change styles of their parent over time.
 */
abstract class Animation extends ExtraXML {

    public static boolean isAnimation(String tagName) {
	return tagName.equals("set");
    }
}
