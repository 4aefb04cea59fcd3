package evnotra.service.callback;

import evnotra.common.enums.ServiceRequest;

/**
 * Service error callback interface.
 * 
 */
public interface MessageErrorCallback extends ErrorCallback {
	/**
	 * Called when there is an error.
	 * @param messageId Message id.
	 * @param message Message.
	 */
	void onMessageError(ServiceRequest messageId, String message);
}
