package evnotra.common;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Static utility class used for performing common display related queries.
 */
public final class DisplayUtils
{

    /**
     * Converts the value given in pixels to DIP, adjusted to the user's current resolution.
     * 
     * @param pxValue
     *            The value given in pixels.
     * @return The value in DIP
     */
    public static int pxToDipInt(final int pxValue)
    {

        // Reads the metrics of the application context, not of a particular window, so it reflects
        // the default display.
        final DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        // The scale is densityDpi divided by the 160 dpi baseline. For example, at 320 dpi the
        // scale is 2.0.
        float dip = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // At 320 dpi, 75 px gives 37.5, which the cast truncates to 37.
        dip = pxValue / dip;

        return (int) dip;
    }

    /**
     * Converts the value given in pixels to DIP, adjusted to the user's current resolution.
     * 
     * @param pxValue
     *            The value given in pixels.
     * @return The value in DIP
     */
    public static int pxToDip(final int pxValue)
    {
        // This does exactly the same as pxToDipInt.
        final DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        float dip = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        dip = pxValue / dip;

        return (int) dip;
    }

    /**
     * Converts the given dipValue to an equivalent value in pixels applied to the user's current display resolution.
     * 
     * @param dipValue
     *            Value in DIP
     * @return A value in pixels
     */
    public static int dipToPx(final float dipValue)
    {

        final DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        float px = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // At 240 dpi the scale is 1.5, so 10 dip becomes 15 px. A result such as 1.5 * 3 = 4.5 is
        // truncated to 4, not rounded.
        px = dipValue * px;

        return (int) px;
    }

    /**
     * Make the repeating of the background possible about X and Y.
     * 
     * @param background
     *            The view whose bitmap background is made to repeat.
     */
    public static void setRepeatingBackground(final View background)
    {
        final Drawable drawable = background.getBackground();
        // Backgrounds that are missing or are not bitmaps are left untouched.
        if (drawable != null)
        {
            if (drawable instanceof BitmapDrawable)
            {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // Without mutate, the tile mode would change on the drawable's shared constant
                // state and affect every view that uses the same resource.
                bitmapDrawable.mutate(); // make sure it is not a shared instance drawable, so that the changes won't affect other users of it
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

}
