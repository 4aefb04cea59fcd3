/*
 * Item actions: showing details with a selection listener, a promo with a skip listener.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface ItemActionView {
    void onShowDetails(ItemSelectedListener listener);
    void onShowPromo(SkipListener listener);
}
