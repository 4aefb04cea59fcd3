/*
 * Builds a layout region from the parser's current start tag. The shared extra-XML attributes are
 * read first, then the id attribute in the XML namespace, and after that the element is skipped.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A region of the layout: its id and the styling attributes that place it.
 */
class Region extends ExtraXML {
    protected String regionId;

    private Region() {
    }

    public static Region parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Region region = new Region();
	region.parseExtraXML(parser);
	region.regionId = Util.getAttributeValue(parser, "id", "http://www.w3.org/XML/1998/namespace");
	// This comes last because XmlPullParser exposes attributes only while it is on the start tag;
	// reading them after the parser has moved on would find nothing.
	Util.skip(parser);
	return region;
    }
}
