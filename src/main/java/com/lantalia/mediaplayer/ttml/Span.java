/*
 * Parses a span element into an ordered list of text pieces and child inline items, reading parser
 * events until the end tag that carries the span's own name. Text events become PCDATA. Start tags
 * go to Inline.parse, and a tag for which it returns null is skipped. getText joins the collected
 * content through Util.contentText with the inherited space setting.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A span: character data and nested spans and line breaks, in document order.
 */
class Span extends Inline {
    /** PCDATA and Inline items in document order. */
    protected Vector<Object> content = new Vector<Object>();

    protected Span(XmlPullParser parser) throws IOException, XmlPullParserException {
	super(parser);
	String tagName = parser.getName();
	parseExtraXML(parser);
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.TEXT:
		content.add(new PCDATA(parser.getText()));
		break;
	    case XmlPullParser.START_TAG:
		Inline inline = Inline.parse(parser);
		if (inline != null) {
		    content.add(inline);
		} else {
		    Util.skip(parser);
		}
		break;
	    case XmlPullParser.END_TAG:
		// An end tag with another name belongs to a child and is ignored. Reaching END_DOCUMENT
		// also ends the loop.
		if (tagName.equals(parser.getName())) {
		    break exit;
		}
		break;
	    }
	}
    }

    @Override
    public String getText() {
	return Util.contentText(content, space);
    }
}
