/*
 * Receives a RetryTask's outcome on the main thread: its result, a retryable error, or a fatal
 * error.
 */
package evnotra.service.cache;

public interface TaskCallback<V> {
    void onResult(V result);
    void onRetryableError();
    void onFatalError();
}
