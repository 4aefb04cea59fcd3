package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Metadata extends XML {

    protected TTSAttribute ttsAttribute;

    protected MetaDataType type;

    protected PCDATA content;

    protected Metadata() {
	// none
    }

    private void parseMetadata(XmlPullParser parser, MetaDataType type) throws IOException, XmlPullParserException {
	parseXML(parser);
	ttsAttribute = (TTSAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#styling");
	this.type = type;
	if (MetaDataType.TOP != type) {
	    // This advances the parser by one event. If the element is empty, the event is an end tag
	    // and content stays null. The calling loop has then already lost that end tag.
	    if (parser.next() == XmlPullParser.TEXT) {
		this.content = new PCDATA(parser.getText());
	    }
	}
    }

    public static Metadata parse(XmlPullParser parser) throws IOException, XmlPullParserException {

	String tagName = parser.getName();
	Metadata metadata = new Metadata();
	if (tagName != null) {
	    if (tagName.equals("metadata")) {
		metadata.parseMetadata(parser, MetaDataType.TOP);
	    } else if (tagName.equals("agent")) {
		// Replaces the empty Metadata created above, so the result is whatever Agent.parse_2
		// returns.
		metadata = Agent.parse_2(parser);
	    } else if (tagName.equals("copyright")) {
		metadata.parseMetadata(parser, MetaDataType.COPYRIGHT);
	    } else if (tagName.equals("desc")) {
		metadata.parseMetadata(parser, MetaDataType.DESC);
	    } else if (tagName.equals("title")) {
		metadata.parseMetadata(parser, MetaDataType.TITLE);
	    }
	}

	// An unknown tag gives an empty Metadata, with a null type and null content, rather than null.
	return metadata;
    }

    public static boolean isMetaData(String tagName) {
	// The container tag metadata is left out, so callers handle it separately.
	return tagName.equals("agent") || tagName.equals("copyright") || tagName.equals("desc") || tagName.equals("title");
    }

    public TTSAttribute getTtsAttribute() {
	return ttsAttribute;
    }

    public MetaDataType getType() {
	return type;
    }

    public PCDATA getContent() {
	return content;
    }

}
