/*
 * Keeps a reference to one ad data object, set and read back through the handle interface.
 */
package evnotra.model.misc;

import evnotra.contract.model.ObjectHandle;
import evnotra.contract.view.AdData;

public final class AdHolder implements ObjectHandle {
    AdData ad;

    @Override
    public final void setTarget(AdData target) {
        ad = target;
    }

    @Override
    public final AdData getTarget() {
        return ad;
    }
}
