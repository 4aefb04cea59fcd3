/*
 * Reads a paragraph from its start tag until its own end tag, keeping text runs and recognized
 * inline elements in document order; getText then joins them with Util.contentText under the
 * xml:space setting.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A paragraph, one subtitle cue: its timing attributes and its text with spans and line breaks.
 */
public class P extends ExtraXML {
    /** PCDATA and Inline items in document order. */
    protected Vector<Object> content = new Vector<Object>();

    private P() {
    }

    public static P parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	P p = new P();
	String tagName = parser.getName();
	p.parseExtraXML(parser);
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.TEXT:
		// Text is kept raw; white space is folded only when getText is called.
		p.content.add(new PCDATA(parser.getText()));
		break;
	    case XmlPullParser.START_TAG:
		// Inline.parse yields null for elements it does not handle, and those are handed to
		// Util.skip.
		Inline inline = Inline.parse(parser);
		if (inline != null) {
		    p.content.add(inline);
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
	return p;
    }

    /**
     * The text of the paragraph: runs of white space become one space unless xml:space is
     * "preserve", br becomes a line break, and each line is trimmed.
     */
    public String getText() {
	return Util.contentText(content, space);
    }
}
