/*
 * Package-private predicates used by WebInitiator.parse. They report whether the parser's current
 * event is a start or end tag with the given name, only reading parser state and never advancing
 * it.
 */
package com.lantalia.mediaplayer.drm;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class WebInitiatorParserUtil {
    public static boolean isEndTag(XmlPullParser parser, String target)
        throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_TAG &&
                target.equals(parser.getName());
    }

    public static boolean isStartTag(XmlPullParser parser, String target)
        throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.START_TAG &&
                target.equals(parser.getName());
    }
}
