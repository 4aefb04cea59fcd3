/*
 * Apart from the ContentItem2 and RatingSummary getters, every member is a command.
 * loadContentById and setSelectedContent supply the content, rate and updateFavorite act on a
 * content id, and setListener binds an AdData listener.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.view.AdData;

import java.util.ArrayList;

/**
 * Detail presenter of the mobile detail page (evnotra.detail.viewmodel.ContentDetailPresenter):
 * content with its fallback, related lists, rating and favourite calls. Not the DetailPresenter
 * that ContentViewModel implements.
 */
public interface MobilDetailPresenter {
    ContentItem2 getPlaceholder();
    void updateFavorite(String contentId, boolean flag);
    ContentItem2 getContent();
    ArrayList<ContentItem2> getRelated();
    ArrayList<ContentItem2> getRecommendations();
    ArrayList<ContentItem2> getEpisodes();
    ArrayList<ContentItem2> getExtras();
    RatingSummary getBanner();
    void setListener(AdData listener);
    /**
     * The rating comes before the id, in the same order as ContentListContract.rateContent.
     */
    void rate(int rating, String contentId);
    void loadContentById(String id);
    void setSelectedContent(ContentItem2 content);
}
