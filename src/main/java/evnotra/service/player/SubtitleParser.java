/*
 * Walks the document once with a pull parser, keeping the open cue (p) and open span as state. A
 * cue joins the track only when its p element ends, so a p still open at the end of the document
 * is dropped. Attributes are matched by local name alone, whatever their namespace.
 */
package evnotra.service.player;

import evnotra.contract.model.SubtitleTrack;
import evnotra.model.entity.subtitle.DFXPText_LA;
import evnotra.model.entity.subtitle.SubtitleItem_LA;
import evnotra.model.entity.subtitle.SubtitleStyle_LA;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a TTML (DFXP) subtitle document into a track: its first style, and a cue for each p
 * element with the spans and plain text inside it; br elements become new lines.
 */
public final class SubtitleParser {

    public void parse(InputStream input, SubtitleTrack track) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName and getAttributeName return local names, so a
        // tts:color attribute matches "color" and a prefixed p element matches "p".
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(input, null);
        // Only the first style counts, and only one seen before any cue is open.
        boolean styleSet = false;
        SubtitleItem_LA cue = null;
        DFXPText_LA span = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // cue == null keeps a style element inside a p from being taken as the track
                // style.
                if ("style".equals(name) && !styleSet && cue == null) {
                    SubtitleStyle_LA style = new SubtitleStyle_LA();
                    style.setId(attribute(parser, "id"));
                    style.setColor(attribute(parser, "color"));
                    style.setFontFamily(attribute(parser, "fontFamily"));
                    style.setFontSize(attribute(parser, "fontSize"));
                    style.setFontWeight(attribute(parser, "fontWeight"));
                    style.setTextOutLine(attribute(parser, "textOutline"));
                    style.setLineHeight(attribute(parser, "lineHeight"));
                    track.setSubtitleStyle(style);
                    styleSet = true;
                } else if ("p".equals(name)) {
                    cue = new SubtitleItem_LA();
                    cue.setStartText(attribute(parser, "begin"));
                    cue.setEndText(attribute(parser, "end"));
                    cue.setRegion(attribute(parser, "region"));
                    cue.setStyle(attribute(parser, "style"));
                    cue.setSpace(attribute(parser, "space"));
                    cue.setOrigin(attribute(parser, "origin"));
                } else if ("span".equals(name) && cue != null) {
                    span = new DFXPText_LA();
                    span.setColor(attribute(parser, "color"));
                    span.setFontStyle(attribute(parser, "fontStyle"));
                    span.setBackgroundColor(attribute(parser, "backgroundColor"));
                    // Starts empty so appendText can concatenate onto it.
                    span.setText("");
                    cue.getDfxpTexts().add(span);
                } else if ("br".equals(name) && cue != null) {
                    // A br becomes a newline in the open span or, outside a span, in a plain span
                    // of its own.
                    appendText(cue, span, "\n");
                }
            } else if (event == XmlPullParser.TEXT && cue != null) {
                String text = parser.getText();
                // Text inside a span is kept with its whitespace; text outside one is trimmed, and
                // whitespace-only text is skipped. Example: "\n  Hello " outside a span becomes a
                // plain span "Hello".
                if (span != null || text.trim().length() > 0) {
                    appendText(cue, span, span != null ? text : text.trim());
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Ending a span clears it, so any later text in the same p goes into a new plain
                // span.
                if ("span".equals(name)) {
                    span = null;
                } else if ("p".equals(name) && cue != null) {
                    track.getSubtitleItems().add(cue);
                    cue = null;
                }
            }
        }
    }

    /** Text outside a span goes into a plain span of its own. */
    private static void appendText(SubtitleItem_LA cue, DFXPText_LA span, String text) {
        // The new span is not kept between calls, so every call outside a span adds a separate
        // one. For example, "a<br/>b" outside spans gives three plain spans: "a", "\n" and "b".
        if (span == null) {
            span = new DFXPText_LA();
            span.setText("");
            cue.getDfxpTexts().add(span);
        }
        span.setText(span.getText() + text);
    }

    /**
     * Returns the first attribute with this local name, or null when there is none.
     */
    private static String attribute(XmlPullParser parser, String localName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (localName.equals(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }
}
