/*
 * Has the same members as GridItemPresenter without the two forwarding calls, and binds a
 * GridItemContract view instead.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.GridItemContract;

/**
 * Presenter of a simple grid item.
 */
public interface GridPresenterContract {
    void setView(GridItemContract view);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void handleAction(String action, String uuid);
    int getRating(String uuid);
    void showGrid();
}
