/*
 * Listener that ignores results and fatal errors and, on a retryable error, calls retryWithBackoff
 * on the task given through setTarget, which must be set before any such error arrives.
 */
package evnotra.service.cache;

public final class ResultLoader<V> implements LoadListener {

	private RetryTask<?> target;

	public ResultLoader() {
		super();
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onRetryableError() {
		target.retryWithBackoff();
	}

	@Override
	public final void onFatalError() {
	}

	@Override
	public final void setTarget(RetryTask target) {
		this.target = target;
	}
}
