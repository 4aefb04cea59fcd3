/*
 * A br element read with its attributes and skipped to its end; as paragraph content it
 * contributes a line break.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A line break.
 */
class Br extends Inline {

    protected Br(XmlPullParser parser) throws IOException, XmlPullParserException {
	super(parser);
	parseExtraXML(parser);
	Util.skip(parser);
    }

    @Override
    public String getText() {
	return "\n";
    }
}
