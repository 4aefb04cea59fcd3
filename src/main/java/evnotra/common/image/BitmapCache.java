package evnotra.common.image;

import android.app.ActivityManager;

public final class BitmapCache extends android.support.v4.util.LruCache<String, ImageTargetDrawable> {
    /**
     * The max size is in the units of the base class.
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Sizes the cache as a fraction of availMem; the int cast happens before the division.
     */
    public BitmapCache() {
        super((int) new ActivityManager.MemoryInfo().availMem / 1024 / 8);
    }

    @Override
    protected final int sizeOf(String key, ImageTargetDrawable value) {
        return 20;
    }
}
