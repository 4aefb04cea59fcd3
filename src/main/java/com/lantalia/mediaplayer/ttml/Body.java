/*
 * Reads a TTML body from its start tag: attributes first, then child elements until the body's end
 * tag. Divisions are kept in order, set elements are collected, and everything else goes through
 * Util.skip.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The body of a TTML document: its timing and styling attributes and its divisions.
 */
public class Body extends ExtraXML {
    protected Vector<Div> divTable = new Vector<Div>();
    /**
     * Stays null until the first set element is found.
     */
    protected Vector<Set> setTable;

    private Body() {
    }

    public static Body parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	Body body = new Body();
	String tagName = parser.getName();
	// Attributes are only readable while the parser sits on the body's start tag, so this must
	// come before the loop advances it.
	body.parseExtraXML(parser);
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		String name = parser.getName();
		if ("div".equals(name)) {
		    body.divTable.add(Div.parse(parser));
		} else if (name != null && Animation.isAnimation(name)) {
		    if (body.setTable == null) {
			body.setTable = new Vector<Set>();
		    }
		    body.setTable.add(new Set(parser));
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
	return body;
    }

    public Vector<Div> getDivTable() {
	return divTable;
    }
}
