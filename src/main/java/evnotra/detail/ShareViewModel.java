/*
 * Handles sharing and parental PIN checks for one content item. It reads the customer from the
 * auth session, sends parental requests through the personalization manager, and uses the social
 * connection manager to test and link Facebook and Twitter accounts. Outcomes go to a ShareView or
 * appear as one-day schedule messages through the dialog sender. setContentItem must come before
 * onOpenWith, which puts the item's name into the success text. isConnected must run before either
 * share method, because it is the only place loginService is assigned. startDownload acts only
 * when the device session is marked dirty and clears that flag afterwards.
 */
package evnotra.detail;

import evnotra.common.AppLog;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.HandshakeResult;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.PushApi;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.CountListener;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ParentalControl2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DownloadPresenter;
import evnotra.contract.view.ShareView;
import evnotra.model.entity.ParentalControl;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.DeviceSessionState;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.adobe.PushManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.social.SocialConnectionManager;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.social.connect.Connection;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.twitter.api.Twitter;

public final class ShareViewModel implements CountListener, OpenCloseListener, DownloadPresenter {

    /**
     * Taken once at construction; the dialog sender is fetched again before each message is shown.
     */
    StringProvider strings = StringResolver.getInstance();
    DialogSender notifier = ServiceFactory.getDialogSender();

    ShareView listener;

    SocialConnectionPresenter loginService;
    SessionContract socialSession;

    UserSession contentService;

    // state
    ContentItem2 content;

    public ShareViewModel() {
        this.contentService = AuthManager.getInstance();
        this.socialSession = PersonalizationManager.getInstance();
    }

    @Override
    public void setListener(ShareView listener) {
        this.listener = listener;
    }

    @Override
    public ContentItem2 getDownloadItem() {
        return content;
    }

    @Override
    public void setContentItem(ContentItem2 content) {
        this.content = content;
    }

    @Override
    public void onCountChanged(int code) {
        // Any count code ends the share flow on the view; the value itself is not inspected.
        listener.onShareComplete();
    }

    @Override
    public void startDownload() {

        if (DeviceSessionState.dirty) {
            // A Cancel result is posted, then a Disconnect push is sent with a reset payload. The
            // flag is cleared last, so if either step throws, it stays set for the next call.
            EvnoTraApplication2.getInstance().secondaryCache.post(HandshakeResult.Cancel);


            PushApi pushService = new PushManager();
            pushService.setMessageType(MessageType.Disconnect);
            pushService.resetPayload();
            pushService.sendPush();

            DeviceSessionState.dirty = false;
        }
    }

    @Override
    public void cancelDownload() {
        // This object is set as the listener before the request so the reply comes back here.
        socialSession.setListener(this);
        socialSession.retrieveParentalForgotPassword();
    }

    @Override
    public boolean checkParentalPin(String pin) {
        ParentalControl2 parentalControl = contentService.getCustomer().getParentalControl();
        // The PIN is checked only when a parental control exists with a rating above zero.
        // Otherwise any pin, even an empty one, returns true.
        if (parentalControl != null && parentalControl.getRating() > 0) {
            // The pin is hashed as UTF-8 with MD5 and its hex digest is compared to the stored
            // password ignoring case, so the stored value must be that same digest.
            String expectPin = com.google.common.hash.Hashing.md5().hashString(pin, com.google.common.base.Charsets.UTF_8).toString();
            if (!expectPin.equalsIgnoreCase(contentService.getCustomer().getParentalControl().getPassword())) {
                if (contentService.getCustomer().getParentalControl() == null) {
                    parentalControl = new ParentalControl();
                    contentService.getCustomer().setParentalControl(parentalControl);
                }
                // On a mismatch, parental access is requested again, a failure message is shown,
                // and the method returns false.
                socialSession.retrieveParentalAccess();

                this.notifier = ServiceFactory.getDialogSender();
                DateTime now = new DateTime();
                Date startDate = now.toDate();
                // The message runs from the current instant to the same clock time on the next
                // day.
                Date endDate = now.plusDays(1).toDate();
                String msg = strings.translate("PARENTAL_CONTROL_PIN_FAILED");
                StatusMessage status = new StatusMessage();
                ProgramSchedule schedule = new DownloadItem2();
                // The id is empty and the status is new. DEFAULT takes the place of the FACEBOOK
                // or TWITTER constant used by the share messages.
                schedule.update("", status, startDate, endDate, CommonConstants.DEFAULT, msg);

                notifier.showSchedule(schedule);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isConnected(int socialNetworkId) {
        // loginService is assigned only here, and shareWithPin and shareContent rely on it.
        this.loginService = SocialConnectionManager.getInstance();
        // Ids other than FACEBOOK and TWITTER return false. A network counts as connected when the
        // repository holds a primary connection for it.
        if (socialNetworkId == DialogType.FACEBOOK) {
            Connection<Facebook> connection = loginService.getConnectionRepository().findPrimaryConnection(Facebook.class);
            if (connection != null) {
                return true;
            }
        } else if (socialNetworkId == DialogType.TWITTER) {
            Connection<Twitter> connection = loginService.getConnectionRepository().findPrimaryConnection(Twitter.class);
            if (connection != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shareWithPin(String spOfContentId, ContentItem2 item, SocialNetwork socialNetwork) {
        // shareWithPin and shareContent do the same thing: set the observer, link the account,
        // report completion and return false, whatever the outcome.
        loginService.setObserver(this);
        loginService.linkAccount(spOfContentId, item, socialNetwork);
        // Completion is reported as soon as linkAccount returns, not from a callback; the
        // observer's open and close callbacks arrive separately.
        listener.onShareComplete();
        return false;
    }

    @Override
    public boolean shareContent(String spOfContentId, ContentItem2 item, SocialNetwork socialNetwork) {
        loginService.setObserver(this);
        loginService.linkAccount(spOfContentId, item, socialNetwork);
        listener.onShareComplete();
        return false;
    }

    @Override
    public void onOpen() {
        // Only the start of a share is logged here, through the error log call.
        AppLog.logError("share", "started");
    }

    @Override
    public void onOpenWith(SocialNetwork network) {
        notifier = ServiceFactory.getDialogSender();
        DateTime now = new DateTime();
        Date start = now.toDate();
        Date end = now.plusDays(1).toDate();
        String message;
        StatusMessage status;
        ProgramSchedule schedule;
        if (network.equals(SocialNetwork.FACEBOOK)) {
            // "{0}" in the translated text is replaced by the item's name, so content must be set.
            // Networks other than Facebook and Twitter show nothing.
            message = strings.translate("GO4_SOCIAL_STATUS_UPDATE_SUCCESS").replace("{0}", content.getName());
            status = new StatusMessage();
            schedule = new DownloadItem2();
            schedule.update("", status, start, end, CommonConstants.FACEBOOK, message);
            notifier.showSchedule(schedule);
        } else if (network.equals(SocialNetwork.TWITTER)) {
            message = strings.translate("GO4_SOCIAL_STATUS_UPDATE_SUCCESS").replace("{0}", content.getName());
            status = new StatusMessage();
            schedule = new DownloadItem2();
            schedule.update("", status, start, end, CommonConstants.TWITTER, message);
            notifier.showSchedule(schedule);

        }
    }

    @Override
    public void onClose() {
        notifier = ServiceFactory.getDialogSender();
        DateTime now = new DateTime();
        Date startDate = now.toDate();
        Date endDate = now.plusDays(1).toDate();
        // Closing shows the already-shared message, with the same one-day window and DEFAULT style
        // as the PIN failure.
        String message = strings.translate("GO4_SOCIAL_STATUS_ALREADY_SHARED");
        StatusMessage status = new StatusMessage();
        ProgramSchedule schedule = new DownloadItem2();
        schedule.update("", status, startDate, endDate, CommonConstants.DEFAULT, message);

        notifier.showSchedule(schedule);
    }
}
