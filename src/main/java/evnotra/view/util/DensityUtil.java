/*
 * Pixel conversion helper for layout code.
 */
package evnotra.view.util;

import android.content.Context;

public final class DensityUtil
{
    /**
     * Converts a value in density independent pixels to pixels of the given context's display,
     * rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp)
    {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 11 dp at
        // density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dp * density + 0.5F);
    }
}
