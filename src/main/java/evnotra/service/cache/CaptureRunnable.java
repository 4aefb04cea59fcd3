/*
 * Wraps a runnable that is posted to the main thread, so that the posting thread can wait for it
 * and learn whether it threw.
 */
package evnotra.service.cache;

import java.util.concurrent.CountDownLatch;

/** Captures executed runnable and unhandled exception */
final class CaptureRunnable implements Runnable {
    final RetryTask owner;
    final Runnable runnable;
    final Exception[] errorSlot;
    final CountDownLatch latch;

    CaptureRunnable(RetryTask owner, Runnable runnable, Exception[] errorSlot, CountDownLatch latch) {
        this.owner = owner;
        this.runnable = runnable;
        this.errorSlot = errorSlot;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (Exception ex) {
            // Setting the flag makes ErrorHandler log this error as a UI failure without calling
            // the callback.
            owner.runnableFailed = true;
            errorSlot[0] = ex;
        } finally {
            // The latch is counted down in finally, so the thread waiting in
            // RetryTask.runOnMainThread is released even when the runnable fails.
            latch.countDown();
        }
    }
}
