package evnotra.service.callback;

import evnotra.contract.model.ErrorInfo;

/**
 * Callback with {@link ErrorInfo} result.
 * 
 */
public interface ResultCallback {
	/**
	 * On finished.
	 * @param errorInfo Error info.
	 */
	void onResult(ErrorInfo errorInfo);
}
