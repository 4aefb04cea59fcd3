package evnotra.service.cache;

/**
 * {@link TaskCallback} interface extended with a method needed to retry the
 * task in the event of an error.
 *
 * @see RetryTask
 */
public interface LoadListener<V> extends TaskCallback<V> {

	/**
	 * Called before the task runs so errors can trigger a retry.
	 */
	void setTarget(RetryTask<?> target);
}
