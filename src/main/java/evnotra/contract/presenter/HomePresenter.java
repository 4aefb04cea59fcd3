/*
 * Home presenter that keeps a selected item and separate season, episode, favourite and history
 * lists, each with a setter; it loads seasons or episodes by id and offers a DownloadItem2 feature
 * to a DetailContract callback.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DetailContract;

import java.util.ArrayList;

public interface HomePresenter {
    void setSelectedItem(ContentItem2 item);
    void setEpisodes(ArrayList<ContentItem2> episodes);
    ArrayList<ContentItem2> getSeasons();
    void setSeasons(ArrayList<ContentItem2> seasons);
    ContentItem2 getSelectedItem();
    ArrayList<ContentItem2> getEpisodeList();
    void setFavorites(ArrayList<ContentItem2> favorites);
    void clear();
    void setHistory(ArrayList<ContentItem2> history);
    void loadEpisodes(String id);
    void loadSeasons(String id);
    DownloadItem2 getHomeFeature();
    ArrayList<ContentItem2> getFavorites();
    ArrayList<ContentItem2> getHistory();
    void setCallback(DetailContract callback);
}
