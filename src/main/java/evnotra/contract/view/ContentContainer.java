/*
 * A container that can refresh, takes selection and skip listeners, and reports its container id.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface ContentContainer {
    void refresh();
    void onAction(ItemSelectedListener listener);
    void onEvent(SkipListener listener);
    String getContainerId();
}
