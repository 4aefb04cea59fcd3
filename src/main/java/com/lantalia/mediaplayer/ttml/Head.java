/*
 * Reads a TTML head from its start tag until its own end tag. It keeps the last styling and layout
 * element and every metadata item, in a list created on first use.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The head of a TTML document: styling, layout and metadata.
 */
public class Head extends XML {
    protected Styling styling;
    protected Layout layout;
    protected Vector<Metadata> metadataTable;

    private Head() {
    }

    public static Head parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Head head = new Head();
	String tagName = parser.getName();
	head.parseXML(parser);
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String name = parser.getName();
		if (name == null) {
		    break;
		}
		// Other children are not skipped, so the loop also sees elements nested inside them, and a
		// styling or layout found there replaces the earlier one.
		if (name.equals("styling")) {
		    head.styling = Styling.parse(parser);
		} else if (name.equals("layout")) {
		    head.layout = Layout.parse(parser);
		} else if (name.equals("metadata") || Metadata.isMetaData(name)) {
		    if (head.metadataTable == null) {
			head.metadataTable = new Vector<Metadata>();
		    }
		    head.metadataTable.add(Metadata.parse(parser));
		}
		break;
	    case XmlPullParser.END_TAG:
		if (tagName.equals(parser.getName())) {
		    break exit;
		}
		break;
	    }
	}
	return head;
    }
}
