package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

/**
 * Base listener contract extended by many presenters; it forwards the item-selected and skip
 * listeners to the view.
 */
public interface ActivityListener {
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
}
