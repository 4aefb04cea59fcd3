/*
 * A single background worker that drains ImageLoader's queues. It waits on loadQueue while the
 * queue is empty, takes the head of priorityQueue first, and loads one drawable at a time. Each
 * load tries the disk cache, then the request's own fetch, writes fetched bitmaps back to disk,
 * and passes the result to the drawable and its callback. Exceptions and out-of-memory errors do
 * not end the loop; an out-of-memory load gets one retry after a garbage-collection request.
 */
package evnotra.common.image;

import android.graphics.Bitmap;
import android.util.Log;

import evnotra.common.AppLog;
import evnotra.common.image.disk.DiskStore;
import evnotra.common.image.disk.DiskStoreEditor;

import java.io.IOException;

/*
 * Thread that takes the requests from the ImageLoader and executes them
 */
final class LoaderThread extends Thread {
    final ImageLoader loader;

    LoaderThread(ImageLoader loader) {
        super();
        this.loader = loader;
    }

    public final void run() {
        // Runs at the lowest priority, giving way to the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        ImageTargetDrawable currentImage;

        while (true) {
            synchronized (loader.loadQueue) {
                if (loader.loadQueue.size() == 0) {
                    try {
                        // Woken by requestImage's notify once an entry is queued.
                        loader.loadQueue.wait();
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Removing the same drawable from loadQueue keeps it from loading twice.
                if (loader.priorityQueue.size() > 0) {
                    currentImage = loader.priorityQueue.getFirst();
                    loader.priorityQueue.removeFirst();
                    loader.loadQueue.remove(currentImage); // avoid double cycles to load the same image
                }
                else {
                    currentImage = loader.loadQueue.getFirst();
                    loader.loadQueue.removeFirst();
                }
            }

            // make this wait if the previous image hasn't been posted to the UI thread yet

            try {
                // Waits in 50 ms steps, at most 60 times (3 s), for busy to clear, then loads
                // anyway.
                for (int busyTime = 0; loader.busy && busyTime < 60; busyTime++) {
                    Thread.sleep(50);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // carry out the actual loading action
            try {
                loadImage(currentImage);
            }
            catch (OutOfMemoryError e) {
                // If a second out-of-memory error occurs, the drawable stays unloaded and neither
                // listener is called.
                System.gc(); // try to free up some space
                try {
                    loadImage(currentImage);
                }
                catch (OutOfMemoryError e2) {
                    // at this point just fail silently, the garbage collector couldn't free up anything
                }
            }
            catch (Exception e) {
                // Any other exception is logged and the loop takes the next request.
                AppLog.logError(ImageLoader.logTag, "Error");
            }
        }
    }

    private void loadImage(ImageTargetDrawable imageTarget) {
        DiskStoreEditor editor = null;
        Bitmap bitmap = null;

        ImageRequest req = imageTarget.request;
        // The disk lookup and write-back depend on the cacheable field, not on shouldCache().
        if (req.cacheable) {
            // check disk cache
            bitmap = loader.diskCache.getBitmap(req.getKey());
        }

        // load from web
        if (bitmap == null) {
            AppLog.logDebug(ImageLoader.logTag, "loadImageTaskStep: loadBitmapFromWeb...");
            bitmap = req.fetchBitmap();

            if (bitmap != null) {
                // save to disk cache
                if (req.cacheable) {
                    AppLog.logDebug(ImageLoader.logTag, "loadImageTaskStep: loadBitmapFromWeb Ok");
                    DiskCache diskCache = loader.diskCache;
                    String key = req.getKey();
                    if (diskCache.store != null) {
                        try {
                            // edit may return null, and then nothing is written.
                            editor = diskCache.store.edit(key);
                            if (editor != null) {
                                if (DiskCache.writeBitmap(bitmap, editor)) {
                                    // commit the edit, dropping the entry if writing failed
                                    if (editor.hasErrors) {
                                        DiskStore.completeEdit(editor.store, editor, false);
                                        editor.store.remove(editor.entry.key);
                                    }
                                    else {
                                        DiskStore.completeEdit(editor.store, editor, true);
                                    }
                                    editor.committed = true;
                                }
                                else {
                                    // A write that reports failure aborts the edit and logs the
                                    // key.
                                    editor.abort();
                                    Log.e("DiskLruImageCache", "ERROR on: image put on disk cache " + key);
                                }
                            }
                        }
                        catch (IOException e) {
                            Log.e("DiskLruImageCache", "ERROR on: image put on disk cache " + key, e);
                            if (editor != null) {
                                try {
                                    // Errors from aborting are ignored so the fetched bitmap is
                                    // still delivered.
                                    editor.abort();
                                }
                                catch (IOException | IllegalStateException ignored) {
                                }
                            }
                        }
                    }
                    AppLog.logDebug(ImageLoader.logTag, "loadImageTaskStep: Saved to DiskCache");
                }
            }
        }
        else {
            AppLog.logDebug(ImageLoader.logTag, "Load from DiskCache");
        }

        // With no bitmap from disk or fetch, only the failure listener is told; the ready callback
        // is not called.
        if (bitmap == null) {
            if (loader.failureListener != null) {
                loader.failureListener.onError(imageTarget);
            }
            AppLog.logDebug(ImageLoader.logTag, "Error of loading image in background");
        }
        else {
            imageTarget.setBitmap(bitmap);

            if (imageTarget.callback != null) {
                // While busy, delivery is queued for NotifyThread instead of being posted now.
                if (loader.busy) {
                    try {
                        loader.postQueue.put(imageTarget);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    loader.postOnLoaded(imageTarget);
                }
            }

            AppLog.logDebug(ImageLoader.logTag, "Image is loaded in background");
        }
    }
}
