/*
 * Reads a layout element from a pull parser that sits on its start tag. It walks the child events
 * and collects region and metadata children into two vectors, stopping at the first end tag with
 * the layout's name. A vector stays null until its first child of that kind is seen.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Layout extends XML {
    protected Vector<Region> regionTable;

    protected Vector<Metadata> metadataTable;

    private Layout() {
	// none
    }

    private void parseLayout(XmlPullParser parser) throws IOException, XmlPullParserException {
	String tagName = parser.getName();

	// Attributes are read first, while the parser still points at the layout start tag, because
	// the loop below moves the parser away from it.
	parseXML(parser);

	int event = 0;

	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String subTagName = parser.getName();
		if (subTagName == null) {
		    break;
		}

		// A metadata start tag only creates the table. Its children then come through this same
		// loop as separate start tags.
		if (subTagName.equals("metadata")) {
		    if (metadataTable == null) {
			metadataTable = new Vector<Metadata>();
		    }
		} else if (Metadata.isMetaData(subTagName)) {
		    Metadata metadata = Metadata.parse(parser);
		    if (metadataTable != null && metadata != null) {
			metadataTable.add(metadata);
		    }

		} else if (subTagName.equals("region")) {
		    if (regionTable == null) {
			regionTable = new Vector<Region>();
		    }
		    Region region = Region.parse(parser);
		    if (region != null && regionTable != null) {
			regionTable.add(region);
		    }
		}
		break;
	    case XmlPullParser.END_TAG:
		String endTagName = parser.getName();
		// Only the end tag named like the starting element ends the loop. Other end tags, such as
		// a region's, are skipped.
		if (endTagName != null && endTagName.equals(tagName)) {
		    break exit;
		}
		break;
	    }
	}
    }

    public static Layout parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Layout layout = new Layout();
	layout.parseLayout(parser);
	return layout;
    }

    /**
     * Returns null when the layout had no metadata container.
     */
    public Vector<Metadata> getMetadataTable() {
	return metadataTable;
    }

    public Vector<Region> getRegionTable() {
	return regionTable;
    }
}
