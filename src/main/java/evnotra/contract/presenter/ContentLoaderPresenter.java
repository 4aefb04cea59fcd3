/*
 * setView binds a ContentLoaderView, and loadContentById requests one item by id. The getters hand
 * out a ContentItem2 and the Customer, Availabilityer and UserSession objects, so the view reads
 * everything it needs from this one presenter.
 */
package evnotra.contract.presenter;

import evnotra.contract.config.Availabilityer;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Customer;
import evnotra.contract.view.ContentLoaderView;

/**
 * Loads one content item by id and hands out the services its view needs.
 */
public interface ContentLoaderPresenter {
    void setView(ContentLoaderView view);
    void loadContentById(String contentId);
    ContentItem2 getSession();
    Customer getUser();
    Availabilityer getAvailability();
    UserSession getSettings();
}
