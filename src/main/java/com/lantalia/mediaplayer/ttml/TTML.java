/*
 * Builds a TTML document tree from an XmlPullParser positioned on the root start tag. The
 * inherited parseXML, the extent attribute and the ttml-namespace attributes are read first, while
 * that tag is current; then the event loop hands head and body start tags to Head.parse and
 * Body.parse, and stops at the root's end tag or the document end.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TTML extends XML {

	private Head head;
	private Body body;
	protected String extent;
	protected TTAttribute ttAttribute;
	
	/**
	 * Instances come only from parse; space starts as DEFAULT.
	 */
	private TTML() {
		space = Space.DEFAULT;
	}

	public Head getHead() {
		return head;
	}

	public Body getBody() {
		return body;
	}

	public String getExtent() {
		return extent;
	}

	public TTAttribute getTtAttribute() {
		return ttAttribute;
	}

	private void parseTTML(XmlPullParser parser) throws IOException, XmlPullParserException {
		String top = parser.getName();
		parseXML(parser);
		extent = Util.getAttributeValue(parser, "extent", "http://www.w3.org/ns/ttml#styling");
		// Null when the root has no ttml-namespace attributes.
		ttAttribute = (TTAttribute)Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml");
		while (true) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				{
					String name = parser.getName();
					if (name != null) {
						if (name.equals("head"))
							head = Head.parse(parser);
						else if (name.equals("body"))
							body = Body.parse(parser);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				{
					String name = parser.getName();
					if (name != null && name.equals(top))
						return;
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				return;
			}
		}
	}

	public static TTML parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		TTML tty = new TTML();
		tty.parseTTML(parser);
		return tty;
	}
}
