/*
 * A list that can refresh and takes selection and skip listeners through onAction and onEvent.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface ListView {
    void refresh();
    void onAction(ItemSelectedListener listener);
    void onEvent(SkipListener listener);
}
