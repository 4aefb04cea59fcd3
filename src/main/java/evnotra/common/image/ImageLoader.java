/*
 * Loads images in the background. requestImage returns one ImageTargetDrawable per request key and
 * keeps it in the memory cache. On a cache miss it queues the drawable on loadQueue for
 * LoaderThread, which gets the bitmap from disk or from the request's fetch. A finished drawable
 * with a callback is posted to the main thread at once, or through postQueue and NotifyThread
 * while busy is set. Pausing does not stop loading; it only changes where new requests are queued.
 */
package evnotra.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;

import hu.hbo.evnotra.R;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * Handles instantiation of ImageTargetDrawable and can return an existing one or create a new one if it doesn't exist
 */
public class ImageLoader {
    BitmapCache memoryCache;
    DiskCache diskCache;
    /**
     * Loaded drawables waiting for busy to clear before their callback is posted; NotifyThread
     * takes them.
     */
    BlockingQueue<ImageTargetDrawable> postQueue = new LinkedBlockingQueue<ImageTargetDrawable>();
    /**
     * Also the lock for both queues; LoaderThread waits on its monitor and requestImage notifies
     * it after each enqueue.
     */
    public final LinkedList<ImageTargetDrawable> loadQueue = new LinkedList<ImageTargetDrawable>();
    /**
     * Entries LoaderThread takes before the rest of loadQueue; a taken entry is also removed from
     * loadQueue.
     */
    final LinkedList<ImageTargetDrawable> priorityQueue = new LinkedList<ImageTargetDrawable>();
    private LoaderThread loaderThread = new LoaderThread(this);
    private NotifyThread notifyThread = new NotifyThread(this);
    /**
     * While true, LoaderThread holds back for up to 60 × 50 ms = 3 s before each load, and
     * finished callbacks go through postQueue instead of straight to the main thread.
     */
    public volatile boolean busy = false;
    private boolean paused = false;
    public ImageErrorListener failureListener;

    /**
     * Nonzero only during a timed pause from pauseLoading; isPaused resets it to 0 when that pause
     * expires.
     */
    private long pauseStart;
    private long pauseDuration;
    private Handler mainHandler;
    public static final String logTag = ImageLoader.class.getName();

    Handler handler = new Handler();
    int placeholderRes = R.drawable.frame_loader_hbo_go;
    final int fadeInRes = R.anim.fade_in ;

    public ImageLoader(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());

        ImageViewUpdater.fadeInAnimation = R.anim.fade_in;
        final ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // An eighth of the memory class in kilobytes, the cache's unit, e.g. 64 MB gives 1024*64/8 = 8192.
        final int cacheSize = 1024 * memClass / 8;
        // Each entry counts as 20, so a size of 8192 holds about 409 drawables.
        memoryCache = new BitmapCache(cacheSize);
        diskCache = new DiskCache(context);

        // Start the threads that will process the request queues.
        loaderThread.start();
        notifyThread.start();
    }

    /**
     * Returns the shared drawable for the request's key at once, still showing its placeholder or
     * nothing. A view, scale type and animate flag are recorded only while the image is not yet
     * loaded.
     */
    public final ImageTargetDrawable requestImage(ImageRequest request, ImageView view, boolean usePlaceholder,
                                                  boolean animate, boolean queueJumpAllowed, ImageView.ScaleType scaleType, Object tag, ImageReadyListener callback) {
        AppLog.logDebug(logTag, "getImage");
        ImageTargetDrawable targetDrawable;
        String key = request.getKey();
        if ((targetDrawable = memoryCache.get(key)) != null) {
            if (view != null && !targetDrawable.loaded) {
                targetDrawable.addView(view);
                targetDrawable.animate = animate;
                targetDrawable.scaleType = scaleType;
            }
            // A cache hit during a pause puts the drawable in priorityQueue, at most once.
            if (isPaused()) {
                synchronized (loadQueue) {
                    if (!priorityQueue.contains(targetDrawable)) {
                        priorityQueue.add(targetDrawable);
                        AppLog.logDebug(logTag, "increasePriority");
                    }
                }
            }
        }
        else {
            Drawable placeholder = usePlaceholder ? AppContext.getContext().getResources().getDrawable(placeholderRes) : null;
            targetDrawable = new ImageTargetDrawable(request, placeholder, callback);
            if (view != null) {
                targetDrawable.addView(view);
                targetDrawable.animate = animate;
                targetDrawable.scaleType = scaleType;
            }
            targetDrawable.tag = tag; // any tag

            memoryCache.put(key, targetDrawable);
            synchronized (loadQueue){
                // A queue jump goes to the head of both lists. During a pause the request goes to
                // the head of loadQueue but the tail of priorityQueue, so earlier priority entries
                // still load first. Otherwise it joins the tail of loadQueue.
                if (isPaused() || queueJumpAllowed) {
                    loadQueue.addFirst(targetDrawable);
                    if (queueJumpAllowed) {
                        priorityQueue.addFirst(targetDrawable);
                    }
                    else {
                        priorityQueue.add(targetDrawable);
                    }
                }
                else {
                    loadQueue.add(targetDrawable);
                }
                loadQueue.notify();
            }
        }
        return targetDrawable;
    }

    // synchronous load
    public final Drawable loadDrawable(ImageRequest request) {
        // check memory cache
        ImageTargetDrawable targetDrawable = null;
        // Runs on the calling thread and skips the disk cache. On a miss the bitmap is fetched
        // here, and setBitmap applies it at once because the new drawable has no views. A null
        // fetch, or a queued entry not yet loaded, returns the unloaded ImageTargetDrawable
        // itself.
        String key = request.getKey();
        if ((targetDrawable = memoryCache.get(key)) == null) {
            // load synchronously from web
            // save to memory cache
            targetDrawable = new ImageTargetDrawable(request, null, null);
            targetDrawable.setBitmap(request.fetchBitmap());
            memoryCache.put(key, targetDrawable);
        }
        Drawable result = targetDrawable;
        if (targetDrawable.loaded) {
            result = targetDrawable.scaledDrawable.getConstantState().newDrawable(AppContext.getContext().getResources()).mutate(); // avoid changing their bounds for all drawables with same cache key
        }
        return result;
    }

    /**
     * Timed pause: a pause started at t ms ends on the first isPaused call at or after t+1000.
     */
    public final void pauseLoading() {
        synchronized (loadQueue) {
            paused = true;
            pauseStart = System.currentTimeMillis();
            pauseDuration = 1000;
        }
    }

    /**
     * Sets no start time, so with no timed pause pending it lasts until resume.
     */
    public final void pause() {
        synchronized (loadQueue) {
            paused = true;
        }
    }

    public final void clearPriority() {
        synchronized (loadQueue) {
            priorityQueue.clear();
        }
    }

    public final void resume() {
        synchronized (loadQueue) {
            paused = false;
        }
    }

    /**
     * Posts the loaded callback of the given drawable to the main thread.
     */
    void postOnLoaded(final ImageTargetDrawable imageTarget) {
        // Runs the callback on the main looper; callers pass only drawables that have a callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                imageTarget.callback.onLoaded(imageTarget);
            }
        });
    }

    /**
     * Ends a timed pause lazily when asked. With pauseStart 1000, a call at 2000 clears paused and
     * pauseStart and returns false. A pauseStart of 0 keeps paused set until resume.
     */
    private boolean isPaused() {
        if (paused && (pauseStart != 0 && System.currentTimeMillis() - pauseStart >= pauseDuration)) {
            paused = false;
            pauseStart = 0;
        }
        return paused;
    }
}
