/*
 * Delivers the ready callbacks that LoaderThread queued while busy was set. For each drawable
 * taken from postQueue it waits up to 3 s for busy to clear, then resets busy and posts the
 * callback to the main thread.
 */
package evnotra.common.image;

import evnotra.common.AppLog;

/*
 * Thread that gets onThread callbacks and sends them to the main thread
 */
final class NotifyThread extends Thread {
    final ImageLoader loader;

    NotifyThread(ImageLoader loader) {
        super();
        this.loader = loader;
    }

    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        while (true) {
            try {
                while (true) {
                    ImageTargetDrawable currentImage = loader.postQueue.take();
                    // At most 60 sleeps of 50 ms; after that, busy is forced off.
                    for (int busyTime = 0; loader.busy && busyTime < 60; busyTime++) {
                        Thread.sleep(50);
                    }
                    loader.busy = false;
                    AppLog.logDebug(ImageLoader.logTag, "postOnLoadedEvent");
                    loader.postOnLoaded(currentImage);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
