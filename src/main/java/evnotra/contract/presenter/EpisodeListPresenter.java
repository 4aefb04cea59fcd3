/*
 * Binds an EpisodeListView and takes a filter string. It exposes the seasons as SelectableItem
 * entries and the episodes as ContentItem2 entries, each in an ArrayList.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.EpisodeListView;
import java.util.ArrayList;

public interface EpisodeListPresenter {
    void setView(EpisodeListView view);
    void setFilter(String filter);
    ArrayList<SelectableItem> getSeasons();
    ArrayList<ContentItem2> getItems();
}
