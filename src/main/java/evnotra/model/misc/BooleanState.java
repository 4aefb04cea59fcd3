/*
 * Records an enabled flag through the switchable interface; the flag starts false.
 */
package evnotra.model.misc;

import evnotra.contract.model.Switchable;

public final class BooleanState implements Switchable {
    private boolean value = false;

    @Override
    public final void setEnabled(boolean enabled) {
        value = enabled;
    }
}
