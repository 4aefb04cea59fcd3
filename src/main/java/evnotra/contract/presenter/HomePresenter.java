package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DetailContract;

import java.util.ArrayList;

/**
 * Home presenter; every list has its own setter, and getHomeFeature returns a DownloadItem2.
 */
public interface HomePresenter {
    void setSelectedItem(ContentItem2 item);
    void setEpisodes(ArrayList<ContentItem2> episodes1);
    ArrayList<ContentItem2> getSeasons();
    void setSeasons(ArrayList<ContentItem2> seasons1);
    ContentItem2 getSelectedItem();
    ArrayList<ContentItem2> getEpisodeList();
    void setFavorites(ArrayList<ContentItem2> favorites1);
    void clear();
    void setHistory(ArrayList<ContentItem2> history1);
    void loadEpisodes(String s);
    void loadSeasons(String s);
    DownloadItem2 getHomeFeature();
    ArrayList<ContentItem2> getFavorites();
    ArrayList<ContentItem2> getHistory();
    void setCallback(DetailContract callback1);
}
