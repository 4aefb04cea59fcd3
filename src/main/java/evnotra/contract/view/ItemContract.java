/*
 * The item is told to update, given the elapsed seconds of a live item, asked to open dialogs with
 * listeners and asked for its container item id.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

/**
 * The detail image item as its playback presenter drives it.
 */
public interface ItemContract {
    void updateView();
    void setElapsedTimeForLiveItem(long secondsElapsed);
    void showDialog(ItemSelectedListener listener);
    void showInfoDialog(SkipListener listener);
    String getContainerItemId();
}
