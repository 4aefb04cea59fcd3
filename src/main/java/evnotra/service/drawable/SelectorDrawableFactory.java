/*
 * Parses drawable XML with a pull parser. createSelector and createDrawable move to the root start
 * tag, then createFromXml picks a builder by tag name. inflateSelector turns each item into one
 * state set on a StateListDrawable and builds an item's child tag through createFromXml again, so
 * nested selectors and layer lists get the same handling at any depth. Bad structure surfaces as
 * XmlPullParserException.
 */
package evnotra.service.drawable;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds drawables from XML resources itself, so that a layer-list inside a selector becomes an
 * {@link InflatableLayerDrawable} and selectors are assembled item by item from their state
 * attributes.
 */
public final class SelectorDrawableFactory {

    private SelectorDrawableFactory() {
    }

    /**
     * Builds the drawable whose start tag the parser stands on: "selector" and "layer-list" here,
     * every other tag through the framework.
     */
    public static Drawable createFromXml(Resources r, XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // The parser must stand on a start tag here; the builders consume events from it.
        String name = parser.getName();
        if ("selector".equals(name)) {
            StateListDrawable selector = new StateListDrawable();
            inflateSelector(r, parser, attrs, selector);
            return selector;
        }
        if ("layer-list".equals(name)) {
            InflatableLayerDrawable layers = new InflatableLayerDrawable();
            layers.inflate(r, parser, attrs);
            return layers;
        }
        return Drawable.createFromXmlInner(r, parser, attrs);
    }

    /** Builds the state list of a selector XML resource. */
    public static StateListDrawable createSelector(Resources r, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        moveToStartTag(parser);
        // The root tag must be a selector; anything else fails with the parser's position in the
        // message.
        if (!"selector".equals(parser.getName())) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": <selector> expected");
        }
        // The cast holds because createFromXml builds a StateListDrawable for every selector tag.
        return (StateListDrawable) createFromXml(r, parser, Xml.asAttributeSet(parser));
    }

    /** Builds the drawable of a drawable XML resource. */
    public static Drawable createDrawable(Resources r, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        moveToStartTag(parser);
        return createFromXml(r, parser, Xml.asAttributeSet(parser));
    }

    private static void moveToStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type;
        // Skips whatever comes before the first start tag; reaching the end of the document first
        // stops the loop and fails below.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("no start tag found");
        }
    }

    /**
     * Adds one state entry per item: states given as true attributes count as required, false
     * ones as excluded. The drawable is the item's drawable attribute or its child tag.
     */
    private static void inflateSelector(Resources r, XmlPullParser parser, AttributeSet attrs, StateListDrawable selector)
            throws XmlPullParserException, IOException {
        // Depth of the selector's direct children; for example, a root selector at depth 1 gives
        // items at depth 2.
        int innerDepth = parser.getDepth() + 1;
        int type;
        int depth;
        // Stops at the end of the document or at the first end tag shallower than the items, which
        // is the selector's own end tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            // Only direct item start tags are handled; other events, such as an item's end tag,
            // are skipped.
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !"item".equals(parser.getName())) {
                continue;
            }
            int drawableRes = 0;
            // attrs reads from the parser, so here it holds the current item's attributes.
            int count = attrs.getAttributeCount();
            // Sized for every attribute; only stateCount entries end up used.
            int[] states = new int[count];
            int stateCount = 0;
            for (int i = 0; i < count; i++) {
                int attrId = attrs.getAttributeNameResource(i);
                // Attributes without a resource id are ignored, so only framework attributes
                // count.
                if (attrId == 0) {
                    continue;
                }
                if (attrId == android.R.attr.drawable) {
                    drawableRes = attrs.getAttributeResourceValue(i, 0);
                } else {
                    // For example, state_pressed="true" adds +state_pressed and "false" adds
                    // -state_pressed, which the state list treats as a state that must not be set.
                    states[stateCount++] = attrs.getAttributeBooleanValue(i, false) ? attrId : -attrId;
                }
            }
            Drawable dr;
            if (drawableRes != 0) {
                dr = r.getDrawable(drawableRes);
            } else {
                // Whitespace text after the item tag is skipped; the next event must be the child
                // drawable's start tag.
                while ((type = parser.next()) == XmlPullParser.TEXT) {
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(parser.getPositionDescription()
                            + ": <item> tag requires a 'drawable' attribute or child tag defining a drawable");
                }
                // Recursive: attrs now describe the child tag, and the parser moves through the
                // child.
                dr = createFromXml(r, parser, attrs);
            }
            // Trimmed to the states actually found. For example, an item with drawable and
            // state_pressed attributes gives count 2 and one state entry, while an item with no
            // states gives an empty set, which matches any state.
            int[] itemStates = new int[stateCount];
            System.arraycopy(states, 0, itemStates, 0, stateCount);
            selector.addState(itemStates, dr);
        }
    }
}
