/*
 * Holds one ContentItem2 for a GridItemView. It runs actions keyed by an action name and uuid, and
 * reads a rating by uuid. forwardAction and forwardEvent pass on an ItemSelectedListener and a
 * SkipListener.
 */
package evnotra.contract.presenter;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.GridItemView;

public interface GridItemPresenter {
    void setView(GridItemView view);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void handleAction(String action, String uuid);
    void forwardAction(ItemSelectedListener listener);
    void forwardEvent(SkipListener listener);
    int getRating(String uuid);
    void showGrid();
}
