/*
 * A related item binds its data and shows a dialog or a detail dialog with listeners.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface RelatedItemView {
    void bind();
    void showDialog(ItemSelectedListener listener);
    void showDetailDialog(SkipListener listener);
}
