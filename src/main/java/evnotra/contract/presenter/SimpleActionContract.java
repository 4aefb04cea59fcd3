/*
 * Declares ItemActionContract's two forwarding calls plus setView for a SimpleActionView. Neither
 * interface extends the other.
 */
package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.view.SimpleActionView;

public interface SimpleActionContract {
    void setView(SimpleActionView view);
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
}
