package evnotra.common.image;

import android.graphics.Bitmap;

/*
 * Sub-class this to inject image downloading and manipulation, and set images of views easily with a callback
 */
public abstract class ImageRequest {
    private String key;
    public boolean cacheable;

    /**
     * Runs on the loader thread, or on the caller's thread for loadDrawable. Returning null counts
     * as failure.
     */
    public abstract Bitmap fetchBitmap();
    public abstract String buildKey();
    public abstract boolean shouldCache();

    /**
     * The key is built once and reused. If buildKey returns null it is rebuilt on every call.
     */
    public final String getKey() {
        if (key == null) {
            key = this.buildKey();
        }
        return key;
    }
}
