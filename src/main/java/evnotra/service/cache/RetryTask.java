/*
 * Runs its own call() as a ListenableFutureTask on the application executor and acts as that
 * future's callback. Completion is handled on the finishing thread, which posts the result or the
 * failure to the main thread through the application handler and blocks until that code has run.
 * Only one future is pending at a time, because each scheduling step cancels the previous one.
 */
package evnotra.service.cache;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import evnotra.common.AppLog;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.network.NetworkStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.web.client.HttpServerErrorException;

public abstract class RetryTask<V> implements FutureCallback<V>, Callable<V> {
    public final String logTag=getClass().getName();
    protected ListenableFutureTask<V> future;
    protected TaskCallback<V> callback;
    /**
     * Retry delay in milliseconds. It starts at 5000 and is doubled before each retry; start does
     * not reset it.
     */
    protected int delayMs;
    protected boolean scheduled;
    protected boolean runnableFailed;
    protected CellularNetworkChecker retryPolicy;
    protected boolean legacyMode;
    public RetryTask(TaskCallback<V> callback) {
        this.callback = callback;
        if (callback instanceof LoadListener) {
            ((LoadListener) callback).setTarget(this);
        }
        this.delayMs = 5000;
        this.retryPolicy = new NetworkStatus();
    }
    /**
     * The byte argument only selects this overload, which sets legacyMode and does not create a
     * NetworkStatus retry policy.
     */
    public RetryTask(TaskCallback<V> callback, byte __bogus) {
        this.callback = callback;
        if (callback instanceof LoadListener) {
            ((LoadListener) callback).setTarget(this);
        }
        this.delayMs = 5000;
        this.legacyMode = true;
    }
    private void schedule(int delayMs) {
        cancelPending();
        future = ListenableFutureTask.create(this);
        // directExecutor runs onSuccess or onFailure on whichever thread completes or cancels the
        // future.
        Futures.addCallback(future, this, MoreExecutors.directExecutor());
        if (delayMs == 0) {
            EvnoTraApplication2.getInstance().executor.execute(future);
        } else {
            EvnoTraApplication2.getInstance().executor.schedule(future, delayMs, TimeUnit.MILLISECONDS);
        }
        scheduled = true;
    }
    public final void start() {
        schedule(0);
    }
    public final void retryWithBackoff() {
        // Example: 5000 becomes 10000 for the first retry, then 20000 and 40000. The next
        // doubling, 80000, is capped at 60000, after which every retry waits 60 s.
        delayMs *= 2;
        if (delayMs>60000) delayMs=60000;
        schedule(delayMs);
    }
    public final void cancelPending() {
        if (future!=null&&!future.isCancelled()&&future!=null&&!future.isDone())
            future.cancel(true);
    }
    /** Executes code on main thread with reliable error handling */
    private void runOnMainThread(Runnable r) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Exception[] saved = new Exception[1];
        final CaptureRunnable capturedRunnable=new CaptureRunnable(this, r, saved, latch);
        EvnoTraApplication2.getInstance().handler.post(capturedRunnable);
        try {
            latch.await();
        } catch (InterruptedException ignored) { }
        // An exception from the posted code re-enters onFailure, where ErrorHandler sees
        // runnableFailed set and only logs it.
        if (saved[0] != null) {
            onFailure(saved[0]);
        }
    }
    @Override
    public final void onFailure(Throwable t) {
        // Cancellations, such as those from cancelPending, and 5xx server errors are only logged;
        // scheduled stays true and no callback runs.
        if (t instanceof CancellationException) {
            AppLog.logWarning(logTag, "Cancelled");
        } else if (t instanceof HttpServerErrorException) {
            AppLog.logError(logTag, "Probably cancelled, HTTP: " + ((HttpServerErrorException) t).getStatusCode());
        } else {
            scheduled = false;
            runOnMainThread(new ErrorHandler(this, t));
        }
    }
    @Override
    public final void onSuccess(V result) {
        // results of cancelled tasks are dropped
        scheduled = false;
        if (future!=null&&!future.isCancelled()&&callback != null) {
            runOnMainThread(new ResultDelivery(this, result));
        }
    }
}
