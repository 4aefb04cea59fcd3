/*
 * Reads one style element's attributes: its style reference and its styling-namespace attributes.
 * It never advances the parser, so the caller's loop still sees the element's end tag.
 */
package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

class Style extends XML {
    protected String style;
    protected TTSAttribute ttsAttribute;
    
    private Style() {
	// none
    }
    
    public void parseStyle(XmlPullParser parser) {
	parseXML(parser);
	// Gives null when the element has no style attribute.
	style = Util.getAttributeValue(parser, "style", null);
	ttsAttribute = (TTSAttribute)Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#styling");
    }
    
    public static Style parse(XmlPullParser parser) {
	Style style = new Style();
	style.parseStyle(parser);
	return style;
    }

    public TTSAttribute getTtsAttribute() {
        return ttsAttribute;
    }

    public String getStyle() {
        return style;
    }
}
