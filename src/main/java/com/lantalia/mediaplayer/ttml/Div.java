/*
 * Reads a division from its start tag, recursing into nested divisions and parsing paragraphs
 * until the division's own end tag; other elements are skipped.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A division: nested divisions and paragraphs.
 */
public class Div extends ExtraXML {
    /**
     * Divisions and paragraphs are kept in separate lists, so their relative document order is
     * lost; Subtitle emits paragraphs before nested divisions.
     */
    protected Vector<Div> divTable = new Vector<Div>();
    protected Vector<P> pTable = new Vector<P>();

    private Div() {
    }

    public static Div parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Div div = new Div();
	// The tag name is saved before parsing attributes so the loop can stop at the matching end
	// tag.
	String tagName = parser.getName();
	div.parseExtraXML(parser);
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String name = parser.getName();
		if ("div".equals(name)) {
		    div.divTable.add(Div.parse(parser));
		} else if ("p".equals(name)) {
		    div.pTable.add(P.parse(parser));
		} else {
		    Util.skip(parser);
		}
		break;
	    case XmlPullParser.END_TAG:
		if (tagName.equals(parser.getName())) {
		    break exit;
		}
		break;
	    }
	}
	return div;
    }

    public Vector<Div> getDivTable() {
	return divTable;
    }

    public Vector<P> getPTable() {
	return pTable;
    }
}
