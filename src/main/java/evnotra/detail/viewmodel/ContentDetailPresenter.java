/*
 * Bridges the detail screen and the shared ContentService singleton. Rating and recommendation
 * requests go out through the service with the signed-in customer id from AuthManager, and results
 * are read back from the service's fields and list getters. The constructor puts this presenter
 * into the service's listener field, replacing any presenter set there before, and onContent
 * relays each download notification to the AdData listener. A placeholder item, filled in by
 * ContentLoadListener, stands in when the service's current content is marked as not retrieved.
 */
package evnotra.detail.viewmodel;

import evnotra.common.AppLog;
import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.presenter.MobilDetailPresenter;
import evnotra.contract.view.AdData;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.HistoryManager;

import java.util.ArrayList;

public final class ContentDetailPresenter implements ContentListener, MobilDetailPresenter {
    UserSession session;
    HistoryService service;
    public ContentService viewModel = ContentService.getInstance();
    public ContentItem2 placeholder;
    private ContentItem2 selected;
    private AdData listener;
    private boolean pending = false;
    private boolean ready = false;

    public ContentDetailPresenter() {
        this.viewModel.listener = this;
        this.session = AuthManager.getInstance();
        this.service = HistoryManager.getInstance();
    }

    @Override
    public final ContentItem2 getPlaceholder() {
        return placeholder;
    }

    @Override
    public final void updateFavorite(String contentId, boolean flag) {
        // The boolean is sent as the string "1" or "0": setSelectedContent passes true, and a
        // downloaded production item passes false.
        viewModel.fetchRecommendations(session.getCustomer().getId(), contentId, flag ? "1" : "0");
    }

    /**
     * Requires the service's current content and its id to be non-null; the id is trimmed before
     * the comparison, and either the placeholder or the service's item is returned.
     */
    @Override
    public final ContentItem2 getContent() {
        // an all-zero id marks content that could not be retrieved
        if (viewModel.currentContent.getId().trim().equals("00000000-0000-0000-0000-000000000000")) {
            return placeholder;
        }
        return viewModel.currentContent;
    }

    @Override
    public final ArrayList<ContentItem2> getRelated() {
        return viewModel.getRecommendations();
    }

    @Override
    public final ArrayList<ContentItem2> getRecommendations() {
        return viewModel.getExtras();
    }

    @Override
    public final ArrayList<ContentItem2> getEpisodes() {
        return viewModel.getEpisodes();
    }

    @Override
    public final ArrayList<ContentItem2> getExtras() {
        return viewModel.getSeasons();
    }

    @Override
    public final RatingSummary getBanner() {
        return viewModel.rating;
    }

    @Override
    public final void setListener(AdData listener) {
        this.listener = listener;
    }

    @Override
    public final void rate(int rating, String contentId) {
        this.viewModel.addRating(session.getCustomer().getId(), contentId, rating);
    }

    @Override
    public final void loadContentById(String id) {
        viewModel.fetchRating(String.valueOf(id));
    }

    @Override
    public final void onContent(NotificationType block) {
        switch (block) {
            case CONTENT_DOWNLOADED:
                // Notifications are dropped while no listener is set, and for downloaded content
                // the production follow-up below also runs only when a listener exists.
                if (listener != null) {
                    listener.onContentReady();
                    // Compares the item's content type code with the code ContentType2 gives for
                    // Production.
                    if (viewModel.currentContent != null && viewModel.currentContent.getContentType() == ContentType2.toCode(ContentType2.Production)) {
                        this.updateFavorite(viewModel.currentContent.getId(), false);
                    }
                }
                break;
            case RECOMMENDATION_DOWNLOADED:
                if (listener != null) {
                    listener.onRecommendationsReady();
                }
                break;
            case RATING_DOWNLOADED:
                if (listener != null) {
                    listener.onRatingReady();
                }
                break;
            case RATING_ADDED:
                // getContent may return the placeholder here, so its external id is what gets
                // reloaded, fetching the rating again after the new one is stored.
                if (getContent() != null && getContent().getExternalId() != null) {
                    this.loadContentById(getContent().getExternalId());
                } else {
                    AppLog.logError("MobilDetailFragmentVM", "contentService.getContent().getExternalId() is null");
                }
                break;
        }
    }

    @Override
    public final void setSelectedContent(ContentItem2 content) {
        this.selected = content;
        // content must be non-null, since its id is read at once.
        this.updateFavorite(selected.getId(), true);
    }
}
