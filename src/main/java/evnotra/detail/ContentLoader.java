/*
 * Loads one content item by id for a ContentLoaderView and hands the view the shared services it
 * needs. The constructor takes the instant message, content, availability and auth singletons, and
 * the getters return them or the messaging service's user. loadContentById asks the content
 * service to fetch the item. When the listener fires, it copies the service's current content into
 * the content field and notifies the view, so getSession returns null until the first load
 * finishes. setView must be called before a load, because the callback calls the view without a
 * null check.
 */
package evnotra.detail;

import evnotra.common.enums.NotificationType;
import evnotra.contract.config.Availabilityer;
import evnotra.contract.config.InstantMessageService;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Customer;
import evnotra.contract.presenter.ContentLoaderPresenter;
import evnotra.contract.view.ContentLoaderView;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.EventTrackingService;
import evnotra.service.adobe.InstantMessageManager;

public final class ContentLoader implements ContentLoaderPresenter {

    InstantMessageService instantMessageService;

    ContentService contentService;
    Availabilityer availability;
    UserSession authManager;

    ContentLoaderView view;
    ContentItem2 content;


    public ContentLoader() {
        this.instantMessageService = InstantMessageManager.getInstance();

        this.contentService = ContentService.getInstance();
        this.availability = EventTrackingService.getInstance();
        this.authManager = AuthManager.getInstance();

    }

    @Override
    public void setView(ContentLoaderView view) {
        this.view = view;
    }


    @Override
    public Customer getUser() {
        return instantMessageService.getUser();
    }

    @Override
    public Availabilityer getAvailability() {
        return availability;
    }

    @Override
    public UserSession getSettings() {
        return authManager;
    }

    @Override
    public ContentItem2 getSession() {
        return content;
    }

    @Override
    public void loadContentById(String contentId) {
        // Null, empty and single-space ids are dropped without a callback, so the view never gets
        // onContentLoaded for them. An id of two spaces still goes through.
        if (contentId != null
                && !contentId.equals("")
                && !contentId.equals(" ")) {

            this.contentService.fetchContentTo(contentId, new ContentListener() {
                @Override
                public void onContent(NotificationType event) {
                    // The event value is not inspected: on every notification, whatever the
                    // service holds as current content at that moment is copied here.
                    content = contentService.currentContent;
                    view.onContentLoaded();
                }
            });
        }
    }
}
