/*
 * Dialogs of a category screen: one reports a selection, the other a skip.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface CategoryContract {
    void showMessageDialog(ItemSelectedListener callback);
    void showInfoDialog(SkipListener callback);
}
