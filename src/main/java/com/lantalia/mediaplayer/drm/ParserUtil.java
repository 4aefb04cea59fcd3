/*
 * Helpers over an XmlPullParser: two predicates test whether the current event is a start or end
 * tag with a given name, and getOneElementText collects the text of the first element with a given
 * name. The byte-array overload builds a fresh parser on the bytes and hands it to the parser
 * overload.
 */
package com.lantalia.mediaplayer.drm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserUtil {
	private static final String TAG = "ParserUtil";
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

	public static String getOneElementText(byte[] text, String target) throws IOException, XmlPullParserException {
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// A null encoding lets the parser work out the encoding from the input itself.
		parser.setInput(new ByteArrayInputStream(text), null);
		return ParserUtil.getOneElementText(parser, target);
	}

	/**
	 * Scans forward from the parser's current event. Text events are appended only after the first
	 * target start tag, including text inside nested children, and the scan stops at the target's
	 * end tag or at document end. Returns an empty string, not null, when the target is absent or
	 * empty.
	 */
	public static String getOneElementText(XmlPullParser parser, String target) throws IOException, XmlPullParserException {
		String value = null;
		int eventType = parser.getEventType();
		StringBuilder s = new StringBuilder();
		boolean status = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
            if (ParserUtil.isStartTag(parser, target)) {
            	status = true;
            } else if (ParserUtil.isEndTag(parser, target)) {
            	break;
            }
            
            if (eventType == XmlPullParser.TEXT && status == true) {
            	s.append(parser.getText());
            }
            
            eventType = parser.next();    
        }

		value = s.toString();

		return value;
	}
}
