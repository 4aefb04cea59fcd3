package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

/**
 * Implemented by the highlighted item and the detail image item; its members are the union of both.
 */
public interface ItemContract {
    void updateView();
    void showMessageDialog(ItemSelectedListener listener);
    void showPromptDialog(SkipListener listener);
    void setElapsedTimeForLiveItem(long secondsElapsed);
    void showDialog(ItemSelectedListener listener);
    void showInfoDialog(SkipListener listener);
    String getContainerItemId();
}
