/*
 * LayerDrawable that inflates itself from a layer-list element, calling the platform's hidden
 * Drawable and LayerDrawable methods through reflection while building item children with
 * SelectorDrawableFactory. Visibility is applied through inflateWithAttributes, each item becomes
 * a layer through addLayer with its insets and id, and ensurePadding runs once all layers are
 * added.
 */
package evnotra.service.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class InflatableLayerDrawable extends LayerDrawable {

    ReflectionHelper drawableHelper;
    ReflectionHelper layerHelper;

    /**
     * Both helpers target this object but start their method search at different classes, so
     * methods declared on LayerDrawable or Drawable, private ones included, are found.
     */
    private InflatableLayerDrawable(Drawable[] d) {
        super(d);
        layerHelper = new ReflectionHelper(LayerDrawable.class, this);
        drawableHelper = new ReflectionHelper(Drawable.class, this);
    }

    /**
     * Starts with no layers; inflate adds them.
     */
    public InflatableLayerDrawable() {
        this(new Drawable[0]);
    }

    @Override
    public final void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        // The index of Drawable_visible is passed as the fourth argument, and the array is
        // recycled only after the reflective call has used it.
        TypedArray a = r.obtainAttributes(attrs, AndroidResourceIds.getStyleableArray("Drawable"));
        drawableHelper.invokeMethodWithTypes("inflateWithAttributes", new Class[] {Resources.class,
                                                                                   XmlPullParser.class,
                                                                                   TypedArray.class,
                                                                                   int.class}, new Object[]{r, parser, a, AndroidResourceIds.getStyleableIndex("Drawable", "visible")} );
        a.recycle();
        // Depth of the layer-list element itself; its direct children sit one level deeper.
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            int depth = parser.getDepth();
            // Stops at the end tag that closes the layer-list element.
            if ((depth < outerDepth + 1) && (type == XmlPullParser.END_TAG)) {
                break;
            }
            // Only start tags of direct children are handled; deeper tags are passed over by the
            // loop.
            if ((type == XmlPullParser.START_TAG) && (depth <= outerDepth + 1)) {
                String name = parser.getName();
                if (name.equals("item")) {
                    a = r.obtainAttributes(attrs, AndroidResourceIds.getStyleableArray("LayerDrawableItem"));

                    // Insets are read in pixels and default to 0.
                    int left = a.getDimensionPixelOffset(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "left"), 0);
                    int top = a.getDimensionPixelOffset(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "top"), 0);
                    int right = a.getDimensionPixelOffset(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "right"), 0);
                    int bottom = a.getDimensionPixelOffset(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "bottom"), 0);

                    int drawableRes = a.getResourceId(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "drawable"), 0);
                    // An item without an id gets -1.
                    int id = a.getResourceId(AndroidResourceIds.getStyleableIndex("LayerDrawableItem", "id"), -1);

                    a.recycle();
                    Drawable dr;

                    // A drawable attribute wins; otherwise the first non-text child element must
                    // define the drawable, or parsing fails.
                    if (drawableRes != 0) {
                        dr = r.getDrawable(drawableRes);
                    } else {

                        // Skips whitespace text between the item tag and its child.
                        do  {
                            type = parser.next();
                        } while (type == XmlPullParser.TEXT);
                        if (type != XmlPullParser.START_TAG) {
                            throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'drawable' attribute or "
                                    + "child tag defining a drawable");
                        }

                        dr = SelectorDrawableFactory.createFromXml(r, parser, attrs);
                    }
                    // addLayer is looked up by exact types, a Drawable and five ints, and gets its
                    // arguments in the order drawable, id, left, top, right, bottom.
                    layerHelper.invokeMethodWithTypes("addLayer", new Class[] {Drawable.class, int.class, int.class, int.class, int.class, int.class}, new Object[] {dr, id, left, top, right, bottom});
                }
            }
        }

        layerHelper.invokeMethod("ensurePadding");
        // refresh changes
        onStateChange(getState());
    }


}
