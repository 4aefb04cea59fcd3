/*
 * Labelled key with a ConnectivityState descriptor; setDescriptor also takes a message that no
 * getter returns.
 */
package evnotra.contract.model;

import evnotra.common.enums.ConnectivityState;

public interface TrackingKey {	
	void setDescriptor(ConnectivityState state, String message);
	ConnectivityState getDescriptor();
	String getLabel();
}
