/*
 * Per-listener request record; reset clears the call type and draws a fresh random request id.
 */
package evnotra.service.adobe;

import evnotra.common.enums.ServiceCall;
import evnotra.contract.listener.SizeListener;

public final class WatchlistEntry {

	ServiceCall requestType;
	int requestId;
	SizeListener listener;
	boolean retained;

	public WatchlistEntry(SizeListener listener) {
		this.listener = listener;
	}

	final void reset() {
		requestType = null;
		// The result lies from 0 to 10000.
		requestId = (int) Math.ceil(Math.random()*10000);
	}
}
