/*
 * Abstract base for the inline TTML elements, which are span and br. The constructor reads the
 * attributes in the ttml#metadata namespace into a TTMAttribute. parse looks at the parser's
 * current start tag and builds a Span or a Br for it. Subclasses supply their own text.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class Inline extends ExtraXML {

    protected TTMAttribute ttmAttribute;

    protected Inline(XmlPullParser parser) {
	ttmAttribute = (TTMAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#metadata");
    }

    public static Inline parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	String tagName = parser.getName();
	if (tagName != null) {
	    if (tagName.equals("span")) {
		return new Span(parser);
	    } else if (tagName.equals("br")) {
		return new Br(parser);
	    }
	}
	// Any tag other than span or br, or a missing tag name, gives null, so callers must check the
	// result.
	return null;
    }

    public static boolean isInline(String tagName) {
	return tagName.equals("span") || tagName.equals("br");
    }

    public TTMAttribute getTtmAttribute() {
	return ttmAttribute;
    }

    public abstract String getText();
}
