/*
 * Serializable, Comparable interactive element with title, info, assets, an int start time and a
 * type. Its dismissed, visible and state fields are writable, so the same instance can be updated
 * in place.
 */
package evnotra.contract.model;

import java.io.Serializable;
import java.util.List;

public interface InteractivityElement2 extends Serializable, Comparable<InteractivityElement2> {
	String getTitle();
	String getInfo();
	List<InteractivityAsset2> getAssets();	
	boolean isDismissed();
	int getTimeFrom();
	int getState();
	boolean isVisible();
	String getInteractivityType();
	void setDismissed(boolean dismissed);
	void setVisible(boolean b);
	void setState(int state);
}
