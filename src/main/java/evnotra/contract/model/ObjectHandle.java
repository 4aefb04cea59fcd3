/*
 * Holds a replaceable reference to an AdData target.
 */
package evnotra.contract.model;

import evnotra.contract.view.AdData;

public interface ObjectHandle {	
	void setTarget(AdData target);
	AdData getTarget();
}
