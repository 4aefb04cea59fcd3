/*
 * Declares the session states STARTED, IN_PROGRESS, FINALIZE and INACTIVE, in that order.
 */
package evnotra.service.chromecast;

public enum SessionState {
	STARTED, IN_PROGRESS, FINALIZE, INACTIVE
}
