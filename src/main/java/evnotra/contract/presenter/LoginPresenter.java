/*
 * Login presenter for a LoginScreenView: opens pages by name and exposes a MessageInbox user, a
 * ContentItem2 session, event tracking and the UserSession.
 */
package evnotra.contract.presenter;

import evnotra.contract.config.EventTrackingContract;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.MessageInbox;
import evnotra.contract.view.LoginScreenView;

public interface LoginPresenter {
    void openPage(String page);
    MessageInbox getUser();
    ContentItem2 getSession();
    EventTrackingContract getEventTracking();
    UserSession getUserSession();
    void attachView(LoginScreenView vw);
}
