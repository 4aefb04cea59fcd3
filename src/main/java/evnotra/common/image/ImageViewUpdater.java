/*
 * Binds ImageViews to an ImageTargetDrawable and, once its bitmap is ready, switches each
 * still-bound view to the scaled drawable, fading it in when asked. setupView registers the view
 * and shows the wrapper, or the scaled drawable directly if it has already loaded. updateViews
 * later applies the bitmap through getViews and then releases the view list.
 */
package evnotra.common.image;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/*
 * Sets up views to display an ImageTargetDrawable and updates them when an image is ready
 */
public final class ImageViewUpdater {
    /**
     * Animation resource id, set by ImageLoader's constructor; 0 turns fading off.
     */
    protected static int fadeInAnimation = 0;

    public static void setupView(ImageTargetDrawable targetDrawable, ImageView view, boolean animate,
            ImageView.ScaleType scaleType) {
        // A placeholder is stretched to fill the view; a real image uses the caller's scale type.
        if (targetDrawable.isPlaceholder()) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else {
            view.setScaleType(scaleType);
        }
        if (!targetDrawable.loaded) {
            targetDrawable.addView(view);
            targetDrawable.scaleType = scaleType;
            targetDrawable.animate = animate;

            // Clearing first makes ImageView take the drawable again even when it already holds
            // the same instance.
            view.setImageDrawable(null);
            view.setImageDrawable(targetDrawable);
        }
        else {
            view.setImageDrawable(null);
            view.setImageDrawable(targetDrawable.scaledDrawable);
        }
    }

    public static void updateViews(final ImageTargetDrawable image) {
        for (final ImageView view : image.getViews()) {
            Drawable currentDrawable = view.getDrawable();
            // Views that were reused for another image since registering are left alone.
            if (currentDrawable instanceof ImageTargetDrawable && currentDrawable.equals(image)) {
                if (image.animate) {
                    final ImageView.ScaleType scaleType = image.scaleType;
                    // On API 10 or lower, or with no animation set, the image is shown without fading.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 || fadeInAnimation == 0) {
                        showDrawable(image, view, scaleType);
                    }
                    else {
                        // The drawable is swapped when the fade starts, so the animation runs over
                        // the new image.
                        Animation fadeInAnim = AnimationUtils.loadAnimation(view.getContext(), fadeInAnimation);
                        view.startAnimation(fadeInAnim);
                        fadeInAnim.setStartOffset(0);
                        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                showDrawable(image, view, scaleType);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                    }
                }
                else {
                    showDrawable(image, view, image.scaleType);
                }
            }
        }
        // Each image updates its views only once; a later view must register again through
        // setupView.
        image.clearViews();
    }

    static void showDrawable(ImageTargetDrawable image, ImageView view, ImageView.ScaleType scaleType) {
        view.setImageDrawable(null);
        view.setScaleType(scaleType);
        view.setImageDrawable(image.scaledDrawable);
    }
}
