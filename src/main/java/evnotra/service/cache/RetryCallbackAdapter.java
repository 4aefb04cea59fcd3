/*
 * Turns retryable errors into a backoff retry of the task it is bound to, and ignores results and
 * fatal errors. RetryTask binds it through setTarget in its constructor.
 */
package evnotra.service.cache;

public final class RetryCallbackAdapter implements LoadListener { // just adapter to use convenient interface

    private RetryTask retryTask;

    @Override
    public final void onResult(Object result) {

    }

    @Override
    public final void onRetryableError() {
        if (retryTask != null) {
            retryTask.retryWithBackoff();
        }
    }

    @Override
    public final void onFatalError() {

    }

    @Override
    public final void setTarget(RetryTask task) {
        retryTask = task;
    }
}
