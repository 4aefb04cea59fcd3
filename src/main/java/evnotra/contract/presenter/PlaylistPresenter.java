/*
 * Holds one ContentItem2 for a PlaylistView and adds, removes or indexes entries by string id.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.PlaylistView;

public interface PlaylistPresenter extends ActivityListener {
    ContentItem2 getItem();
    void attachView(PlaylistView view);
    void refresh();
    void removeItem(String id);
    int getIndex(String id);
    void addItem(String id);
    void setItem(ContentItem2 item);
}
