/*
 * Detail item: binds content, shows options or info dialogs with the given listeners, and reports
 * its container id.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public interface DetailItemViewContract {
    void bindContent();
    void showOptionsDialog(ItemSelectedListener selectedListener);
    void showInfoDialog(SkipListener skipListener);
    String getContainerId();
}
