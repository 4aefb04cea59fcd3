/*
 * Receives a selection listener and a skip listener through two separate setters.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface DetailView {
    void setItemSelectedListener(ItemSelectedListener listener);
    void setSkipListener(SkipListener listener);
}
