package evnotra.common.image;

import android.app.ActivityManager;
import android.content.Context;

import evnotra.common.AppContext;

public final class BitmapCache extends android.support.v4.util.LruCache<String, ImageTargetDrawable> {
    /**
     * The max size is in kilobytes; each entry counts as 20 KB.
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Sizes the cache as an eighth of the available memory, in kilobytes.
     */
    public BitmapCache() {
        super((int) (memoryInfo().availMem / 1024 / 8));
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    @Override
    protected final int sizeOf(String key, ImageTargetDrawable value) {
        return 20;
    }
}
