/*
 * Builds an agent metadata item from the parser positioned on its start tag. The base xml
 * attributes and the type attribute are read first, then the trimmed text of each name child is
 * collected until the element's own end tag.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The ttm:agent metadata item: who speaks or acts (its type, such as "person", and its names).
 */
class Agent extends Metadata {
    protected String agentType;
    protected Vector<String> names = new Vector<String>();

    private Agent() {
    }

    public static Metadata parse_2(XmlPullParser parser) throws IOException, XmlPullParserException {
	Agent agent = new Agent();
	String tagName = parser.getName();
	agent.parseXML(parser);
	agent.type = MetaDataType.AGENT;
	agent.agentType = Util.getAttributeValue(parser, "type");
	int event;
	exit: while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	    case XmlPullParser.START_TAG:
		// A name whose first content is not text, such as an empty one, adds nothing.
		if ("name".equals(parser.getName()) && parser.next() == XmlPullParser.TEXT) {
		    agent.names.add(parser.getText().trim());
		}
		break;
	    case XmlPullParser.END_TAG:
		if (tagName.equals(parser.getName())) {
		    break exit;
		}
		break;
	    }
	}
	return agent;
    }
}
