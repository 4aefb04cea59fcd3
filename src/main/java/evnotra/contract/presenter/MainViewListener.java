/*
 * Declares the same two forwarding methods as ItemActionContract and SimpleActionContract, with no
 * view binding.
 */
package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface MainViewListener {
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
}
