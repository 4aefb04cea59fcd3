/*
 * Stands in for an image that is still loading. It draws, sizes and tints its placeholder until a
 * bitmap arrives, then passes drawing, alpha, color filter, size and bounds calls to
 * scaledDrawable. ImageViews that show it are held weakly. setBitmap applies the bitmap at once
 * only when no view is registered; otherwise getViews applies it when ImageViewUpdater collects
 * the views. Bounds and alpha set before loading are remembered and copied onto scaledDrawable
 * when it is built.
 */
package evnotra.common.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.drawable.DrawableFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * Holds the reference of ImageViews and fades them over to an image when loaded
 */
public final class ImageTargetDrawable extends Drawable {
    private Drawable placeholder;
    public Drawable scaledDrawable;
    private Bitmap bitmap;
    public boolean loaded;

    public ImageRequest request;
    public Object tag;
    ImageReadyListener callback;

    /**
     * Null until setAlpha is called before loading; applyBitmap then copies it onto
     * scaledDrawable.
     */
    private Integer alpha;
    /**
     * Last bounds set before loading, used to size scaledDrawable when it is built.
     */
    private Rect bounds;
    private boolean mutated;
    /**
     * True only while a caller-supplied placeholder is shown.
     */
    private boolean usingPlaceholder;

    /**
     * Weak references, so a pending load does not keep discarded views alive.
     */
    private ArrayList<WeakReference<ImageView>> views = new ArrayList<WeakReference<ImageView>>();

    ImageView.ScaleType scaleType;
    boolean animate;

    /**
     * A null placeholder becomes an empty BitmapDrawable, so draw always has one to call; a
     * supplied placeholder also gives this drawable its bounds.
     */
    protected ImageTargetDrawable(ImageRequest request, Drawable placeholder, ImageReadyListener callback) {
        super();
        this.request = request;
        if (placeholder == null) {
            this.placeholder = new BitmapDrawable();
        }
        else {
            this.placeholder = placeholder;
            setBounds(this.placeholder.getBounds());
            this.usingPlaceholder = true;
        }
        this.callback = callback;
    }

    /**
     * Applies any pending bitmap first, then returns only the views not yet garbage-collected.
     */
    synchronized public ArrayList<ImageView> getViews() {
        applyBitmap(); // if there is a cached preprocessed bitmap assign it
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        for (WeakReference<ImageView> w : this.views) {
            ImageView iw = w.get();
            if (iw != null) {
                views.add(iw);
            }
        }
        return views;
    }

    synchronized public void addView(ImageView view) {
        // the list holds weak references, so compare the referenced views
        for (WeakReference<ImageView> w : this.views) {
            if (w.get() == view) {
                return;
            }
        }
        this.views.add(new WeakReference<ImageView>(view));
    }

    synchronized public void clearViews() {
        this.views.clear();
    }

    protected synchronized boolean isPlaceholder() {
        return this.usingPlaceholder;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (scaledDrawable != null) {
            scaledDrawable.draw(canvas);
        }
        else if (placeholder != null) {
            placeholder.draw(canvas);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        if (scaledDrawable != null) {
            scaledDrawable.setAlpha(alpha);
        }
        else {
            if (placeholder != null) {
                placeholder.setAlpha(alpha);
            }
            // Kept so a bitmap that arrives later is drawn with the same alpha.
            this.alpha = alpha;
        }
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        if (scaledDrawable != null) {
            scaledDrawable.setColorFilter(cf);
        }
        else if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
    }

    @Override
    public final int getOpacity() {
        if (scaledDrawable != null) {
            return scaledDrawable.getOpacity();
        }
        else if (placeholder != null) {
            return placeholder.getOpacity();
        }
        return 0;
    }

    @Override
    public final int getIntrinsicWidth() {
        if (scaledDrawable != null) {
            return scaledDrawable.getIntrinsicWidth();
        }
        else if (placeholder != null) {
            return placeholder.getIntrinsicWidth();
        }
        else if (bounds != null) {
            return bounds.width();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        if (scaledDrawable != null) {
            return scaledDrawable.getIntrinsicHeight();
        }
        else if (placeholder != null) {
            return placeholder.getIntrinsicHeight();
        }
        else if (bounds != null) {
            return bounds.height();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Before loading, bounds are recorded for applyBitmap; afterwards they go straight to
        // scaledDrawable.
        if (scaledDrawable != null) {
            scaledDrawable.setBounds(bounds);
        }
        else {
            if (placeholder != null) {
                placeholder.setBounds(bounds);
            }
            this.bounds = bounds;
            super.onBoundsChange(bounds);
        }
    }

    @Override
    public final Drawable mutate() {
        // Mutates scaledDrawable only once; later calls just return this.
        if (scaledDrawable != null && !mutated && super.mutate() == this) {
            scaledDrawable.mutate();
            mutated = true;
        }
        return this;
    }

    /**
     * With views registered, the bitmap waits for getViews, so it is swapped in when
     * ImageViewUpdater updates them. With none, as in loadDrawable, it is applied at once.
     */
    protected synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (views.size() == 0) {
            applyBitmap();
        }
    }

    /**
     * Does nothing when no bitmap is pending, so repeated getViews calls leave the loaded state
     * unchanged.
     */
    synchronized private void applyBitmap() {
        if (bitmap != null) {
            if (request.shouldCache()) {
                scaledDrawable = DrawableFactory.fromBitmap(AppContext.getContext(), bitmap);
                if (bounds != null) {
                    scaledDrawable.setBounds(bounds);
                }
            }
            else {
                scaledDrawable = new BitmapDrawable(bitmap); // display directly
                ((BitmapDrawable)scaledDrawable).setTargetDensity(bitmap.getDensity());
                // Without earlier bounds, the bitmap's own size is used, e.g. 300×200 gives
                // 0,0,300,200. setBounds then calls onBoundsChange, which now passes them to
                // scaledDrawable.
                if (bounds != null) {
                    scaledDrawable.setBounds(bounds);
                }
                else {
                    setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
            if (alpha != null) {
                scaledDrawable.setAlpha(alpha);
            }
            // From here on scaledDrawable handles all drawing and sizing; the tag and bitmap
            // references are dropped.
            placeholder = null;
            usingPlaceholder = false;
            loaded = true;
            tag = null;
            bitmap = null;
        }
    }
}
