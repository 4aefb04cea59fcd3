/*
 * Holds a current item and a live item for a view set through setCallback. It reports progress per
 * id and the elapsed time, and declares isPlayable alongside playCurrent. The live item has a
 * setter but no getter here.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.DetailItemViewContract;

/**
 * Presenter of the mobile detail image item.
 */
public interface DetailItemPresenter {
    void setCallback(DetailItemViewContract callback);
    ContentItem2 getCurrentItem();
    void setCurrentItem(ContentItem2 item);
    void setLiveItem(ContentItem2 item);
    int getProgress(String id);
    long getElapsedTime();
    boolean isPlayable();
    void playCurrent();
    void refresh();
}
