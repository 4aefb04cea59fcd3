/*
 * Exposes the instant messages as a mutable list, plus a clearMessages call.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface MessageInbox {
	ArrayList<InstantMessage> getInstantMessages();
	void clearMessages();
}
