/*
 * Contract for loading an image into an Android ImageView, either from a ContentItem2 with a
 * target width and height or from a plain URL. Every overload returns a boolean result.
 */
package evnotra.contract.config;

import android.widget.ImageView;
import evnotra.common.image.ImageReadyListener;
import evnotra.contract.model.ContentItem2;

public interface ImageLoaderPresenter {
    /**
     * Widest overload: it takes every argument of the overload below and adds an
     * ImageReadyListener.
     */
    boolean loadImage(ContentItem2 item, ImageView imageView, int width, int height, boolean animate, boolean useCache, boolean showPlaceholder, ImageView.ScaleType scaleType, int placeholderResId, ImageReadyListener imageReadyListener);

    boolean loadImage(ContentItem2 item, ImageView imageView, int width, int height, boolean animate, boolean useCache, boolean showPlaceholder, ImageView.ScaleType scaleType, int placeholderResId);

    /**
     * The URL overload has no size, placeholder resource id or ready listener; only the flags and
     * the scale type remain.
     */
    boolean loadImage(String url, ImageView imageView, boolean animate, boolean useCache, boolean showPlaceholder, ImageView.ScaleType scaleType);
}
