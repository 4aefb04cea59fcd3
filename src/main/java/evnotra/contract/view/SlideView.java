/*
 * A slide view told of changed data that takes selection and skip listeners.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface SlideView {
    void notifyDataChanged();
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
}
