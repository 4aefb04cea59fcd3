package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DetailContract;

import java.util.ArrayList;

/**
 * Home presenter; every list has its own setter, and getHomeFeature returns a DownloadItem2.
 */
public interface HomePresenter {
    void refresh();
    ArrayList<ContentItem2> getLatestItems();
    ArrayList<ContentItem2> getRecommendedItems();
    ArrayList<ContentItem2> getPopularItems();
    ContentItem2 getFeaturedItem();
    ArrayList<ContentItem2> getWatchlistItems();
    DownloadItem2 getHomeFeature();
    void loadUrl(String urlD);
    void setGenre(String genre);
    void setItem(ContentItem2 itemContent);
    void setPopularItems(ArrayList<ContentItem2> list);
    void attachView(DetailContract detailContract);
    void setRecentItems(ArrayList<ContentItem2> list);
    void setLatestItems(ArrayList<ContentItem2> list);
    void setFeaturedItems(ArrayList<ContentItem2> list);
}
