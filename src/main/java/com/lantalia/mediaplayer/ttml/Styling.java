/*
 * Reads a styling element from a pull parser that sits on its start tag. Style children go into
 * styleTable, and metadata children go into metadataTable. Each vector is created when its kind
 * first appears. The walk stops at the first end tag that has the styling element's own name.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Styling extends XML {
    protected Vector<Style> styleTable;

    protected Vector<Metadata> metadataTable;

    private Styling() {
	// none
    }

    private void parseStyling(XmlPullParser parser) throws IOException, XmlPullParserException {
	String tagName = parser.getName();

	// This must run before the loop, because parser.next() moves the parser off the styling start
	// tag.
	parseXML(parser);

	int event = 0;

	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String subTagName = parser.getName();
		if (subTagName == null) {
		    break;
		}

		if (subTagName.equals("metadata")) {
		    if (metadataTable == null) {
			metadataTable = new Vector<Metadata>();
		    }
		} else if (Metadata.isMetaData(subTagName)) {
		    Metadata metadata = Metadata.parse(parser);
		    // Metadata children seen before a metadata container are dropped, because the table is
		    // still null.
		    if (metadataTable != null && metadata != null) {
			metadataTable.add(metadata);
		    }

		} else if (subTagName.equals("style")) {
		    if (styleTable == null) {
			styleTable = new Vector<Style>();
		    }
		    // Style.parse reads attributes only, so any nested children of the style element fall
		    // through this loop unmatched.
		    Style style = Style.parse(parser);
		    if (style != null && styleTable != null) {
			styleTable.add(style);
		    }
		}
		break;
	    case XmlPullParser.END_TAG:
		String endTagName = parser.getName();
		if (endTagName != null && endTagName.equals(tagName)) {
		    break exit;
		}
		break;
	    }
	}
    }

    public static Styling parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Styling styling = new Styling();
	styling.parseStyling(parser);
	return styling;
    }

    public Vector<Metadata> getMetadataTable() {
	return metadataTable;
    }

    /**
     * Returns null when no style child was found.
     */
    public Vector<Style> getStyleTable() {
	return styleTable;
    }
}
