/*
 * Hands a task's result to its callback's onResult. RetryTask.onSuccess posts it to the main
 * thread, and only when the callback is non-null.
 */
package evnotra.service.cache;

/** Delivers result in MainThread */
final class ResultDelivery implements Runnable {
    final RetryTask owner;
    final Object result;

    ResultDelivery(RetryTask owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.callback.onResult(result);
    }
}
