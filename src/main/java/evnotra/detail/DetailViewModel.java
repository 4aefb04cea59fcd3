/*
 * Drives a catalog detail screen on top of the shared ContentService. The getters read the
 * service's current content, recommendations, episodes, seasons, extras and rating, and the
 * commands forward requests using the auth session's customer id. The constructor installs this
 * object as the service's listener, and loadContent also passes it as the callback, so onContent
 * runs a chain of requests. A downloaded item triggers a recommendations request unless it is an
 * episode, season or series. A rating-added event fetches the rating by the item's external id.
 * setView must be called before any event arrives.
 */
package evnotra.detail;

import evnotra.common.AppLog;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.presenter.CatalogPresenter;
import evnotra.contract.view.DetailListener;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;

import java.util.ArrayList;

public final class DetailViewModel implements ContentListener, CatalogPresenter  {

    ContentItem2 content;
    private DetailListener view;
    public ContentService shareService;

    UserSession authManager;

    public DetailViewModel() {
        shareService = ContentService.getInstance();
        // Assigning the public field directly replaces whatever listener the shared service held
        // before.
        shareService.listener = this;

        authManager = AuthManager.getInstance();
    }


    @Override
    public ContentItem2 getSelectedItem() {
        return this.content;
    }

    @Override
    public void loadContent(String itemId) {
        shareService.fetchContent(itemId, this);
    }

    @Override
    public void addRating(String contentId) {
        // The customer id is read from the auth session at call time, so a customer must be
        // present; the other two arguments are passed through unchanged.
        shareService.fetchRecommendations(authManager.getCustomer().getId(), contentId, "0");
    }

    @Override
    public ContentItem2 getCurrentItem() {
        return shareService.currentContent;
    }

    @Override
    public ArrayList<ContentItem2> getRecentItems() {
        return shareService.getRecommendations();
    }

    @Override
    public ArrayList<ContentItem2> getCatalogItems() {
        return shareService.getEpisodes();
    }

    @Override
    public ArrayList<ContentItem2> getFeaturedItems() {
        return shareService.getSeasons();
    }

    @Override
    public ArrayList<ContentItem2> getPopularItems() {
        return shareService.getExtras();
    }

    @Override
    public void setView(DetailListener view) {
        this.view = view;
    }

    @Override
    public RatingSummary getCatalogSection() {
        return shareService.rating;
    }

    @Override
    public void addRatingWithScore(final int score, final String externalId) {
        // The argument order changes on the way through: the service receives the customer id,
        // then the external id, then the score.
        shareService.addRating(authManager.getCustomer().getId(), externalId, score);
    }

    @Override
    public void sendRating(String id) {
        shareService.fetchRating(id);
    }

    @Override
    public void onContent(NotificationType event) {
        switch (event) {
            case CONTENT_DOWNLOADED:
                view.setContent(shareService.currentContent);
                // The content type code is read from the content loaded by the service, not from
                // the selected item.
                int type = shareService.currentContent.getContentType();
                ContentType2 contentType = ContentType2.fromCode(type);
                // An item whose type maps to Episode, Season or Series skips the recommendations
                // request; every other type requests recommendations for the loaded item's id.
                boolean skip = contentType.equals(ContentType2.Episode) ||
                        contentType.equals(ContentType2.Season) ||
                        contentType.equals(ContentType2.Series);
                if (!skip) {
                    addRating(shareService.currentContent.getId());
                }
                break;
            case NETWORK_ERROR:
                view.onNetworkError();
                break;
            case RATING_ADDED:
                // With no current item or no external id, the code only logs an error and does not
                // fetch a rating.
                if (shareService.currentContent != null && shareService.currentContent.getExternalId() != null) {
                    sendRating(shareService.currentContent.getExternalId());
                } else {
                    AppLog.logError("DetailFragmentVM", "contentService.getContent().getExternalId() is null");
                }
                break;
            // Rating and recommendation results are only signalled to the view, which reads the
            // data back through the getters.
            case RATING_DOWNLOADED:
                view.onRatingDownloaded();
                break;
            case RECOMMENDATION_DOWNLOADED:
                view.onRecommendationDownloaded();
                break;
        }
    }

}
