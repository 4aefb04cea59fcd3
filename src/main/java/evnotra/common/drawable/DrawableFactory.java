/*
 * Wraps a bitmap in a BitmapDrawable built with the context's resources, which takes its density
 * from the display metrics rather than the default.
 */
package evnotra.common.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes drawables for loaded images.
 */
public final class DrawableFactory
{
    private DrawableFactory()
    {
    }

    /**
     * A drawable of the bitmap scaled to the density of the screen.
     */
    public static Drawable fromBitmap(final Context context, final Bitmap bitmap)
    {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
