/*
 * Takes a selection listener on add and a skip listener on remove.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface FavoritesView {
    void onAdd(ItemSelectedListener listener);
    void onRemove(SkipListener listener);
}
