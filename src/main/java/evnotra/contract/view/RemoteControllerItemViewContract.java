/*
 * A remote controller item shows an info dialog or a tag dialog with the given listener.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface RemoteControllerItemViewContract {
    void showInfoDialog(ItemSelectedListener listener);
    void showTagDialog(SkipListener listener);
}
