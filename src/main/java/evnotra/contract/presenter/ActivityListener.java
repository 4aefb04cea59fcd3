package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

/**
 * Base listener contract extended by many presenters; it sets the skip and item-selected
 * listeners.
 */
public interface ActivityListener {
    void setSkipListener(SkipListener listener);
    void setItemSelectedListener(ItemSelectedListener itemSelectedListener);
}
