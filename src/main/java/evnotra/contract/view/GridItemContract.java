/*
 * A grid item binds its content and shows a restriction dialog or a message dialog with a
 * listener.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface GridItemContract {
    void bindContent();
    void showRestrictionDialog(ItemSelectedListener listener);
    void showMessageDialog(SkipListener listener);
}
