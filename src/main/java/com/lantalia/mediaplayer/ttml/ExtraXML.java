/*
 * Reads the attributes shared by TTML content elements from the parser's current start tag, after
 * the base xml attributes. It exposes the timing expressions that Subtitle resolves into cue
 * times.
 */
package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Content element attributes on top of the xml: ones: the referenced style and region, the
 * timing attributes (begin, end, dur) and the styling attributes given inline.
 */
abstract class ExtraXML extends XML {
    protected String style;
    protected String region;
    protected String begin;
    protected String end;
    protected String dur;
    protected TTSAttribute ttsAttribute;

    /**
     * Must be called while the parser is on the element's start tag, since attributes are not
     * available after it moves on; absent attributes stay null.
     */
    protected void parseExtraXML(XmlPullParser parser) {
	parseXML(parser);
	style = Util.getAttributeValue(parser, "style");
	region = Util.getAttributeValue(parser, "region");
	begin = Util.getAttributeValue(parser, "begin");
	end = Util.getAttributeValue(parser, "end");
	dur = Util.getAttributeValue(parser, "dur");
	// Collects every attribute in the TTML styling namespace into one object.
	ttsAttribute = (TTSAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#styling");
    }

    /** The begin time expression, or null when not given. */
    public String getBegin() {
	return begin;
    }

    /** The end time expression, or null when not given. */
    public String getEnd() {
	return end;
    }

    /** The duration expression, or null when not given. */
    public String getDur() {
	return dur;
    }
}
