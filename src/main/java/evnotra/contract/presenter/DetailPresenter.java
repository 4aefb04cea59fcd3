package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DetailContract2;
import evnotra.contract.view.DetailListener2;

import java.util.ArrayList;

/**
 * Detail presenter; getRating returns a DownloadItem2, while setRating takes a ContentItem2.
 */
public interface DetailPresenter {

    DownloadItem2 getRating();

    ContentItem2 getCurrentItem();
    ArrayList<ContentItem2> getItems();
    String getDetailTitle();

    boolean isFavorite();

    void setItem(ContentItem2 item);

    /**
     * Seasons and episodes are selected by string id.
     */
    void selectSeason(String season);

    /**
     * Check hasEpisode before selectEpisode when the id may be absent.
     */
    boolean hasEpisode(String episode);

    void selectEpisode(String episode);

    void setRating(ContentItem2 rating);

    void refreshDetail();

    void attachView(DetailContract2 contract);

    /**
     * The listener is set separately from the view bound by attachView.
     */
    void setDetailListener(DetailListener2 listener);

    void setItems(ArrayList<ContentItem2> list);
}
