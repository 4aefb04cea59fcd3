package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Set extends Animation {
    protected Vector<Metadata> metadataTable;

    protected Set(XmlPullParser parser) throws IOException, XmlPullParserException {
	String tagName = parser.getName();
	parseExtraXML(parser);
	int event = 0;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String subTagName = parser.getName();
		if (subTagName == null) {
		    break;
		}

		if (Metadata.isMetaData(subTagName)) {
		    if (metadataTable == null) {
			metadataTable = new Vector<Metadata>();
		    }
		    Metadata metadata = Metadata.parse(parser);
		    // The result is added without a null check, and without needing an earlier metadata
		    // container.
		    metadataTable.add(metadata);
		}
		break;
	    case XmlPullParser.END_TAG:
		String endTag = parser.getName();
		if (endTag != null && endTag.equals(tagName)) {
		    break exit;
		}
		break;
	    }
	}
    }

    /**
     * Returns null when the set had no metadata children.
     */
    public Vector<Metadata> getMetadataTable() {
	return metadataTable;
    }
}
