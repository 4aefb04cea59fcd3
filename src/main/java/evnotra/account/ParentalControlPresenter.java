/*
 * Manages the customer's parental control: it checks an entered password, reads and sets the age
 * rating, and sends the settings to the auth service. Passwords are kept as MD5 hex digests of
 * their UTF-8 text, and a plain entry is hashed the same way before it is compared. Changes made
 * by setParentalControl stay on the in-memory customer until loadParentalControl sends them, with
 * this presenter as listener. onIndexedText then shows a one-day error notice on UPDATE_ERROR, and
 * otherwise tells the view the control was saved.
 */
package evnotra.account;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ResultCode;
import evnotra.contract.config.DialogSender;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.view.ParentalControlView;
import evnotra.contract.model.Disclaimer;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.model.entity.ParentalControl;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.dialog.ServiceFactory;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Controller for the parental control settings.
 */
 public final class ParentalControlPresenter  implements IndexedTextListener {
    public ParentalControlView view;

    evnotra.contract.config.ConfigurationContract customerService = ConfigurationService.getInstance();
    evnotra.contract.config.SessionContract dataService = PersonalizationManager.getInstance();
    private DialogSender errorHandler = ServiceFactory.getInstance();
    private evnotra.contract.config.UserSession authService = AuthManager.getInstance();

    /**
     * Verifies that the hash of the written string matches the
     * password of current customer`s parental control.
     * @param passwordWritten written string
     * @return true if its matches with password of customer otherwise false
     */
    public final boolean isPasswordMatching(String passwordWritten)
    {
        boolean isMatching = false;

        // If the service, the customer or their parental control is missing, the method logs and
        // returns false without hashing anything.
        if (authService == null || authService.getCustomer() == null || authService.getCustomer().getParentalControl() == null)
        {
            AppLog.logError("SettingsParentalFragmentVM", "isTextWrittenEqualsToParentalPassword, nullPointerException in authService.getCurrentCustomer().getParentalControl()");
            isMatching = false;
        }
        else
        {
            if (passwordWritten == null)
            {
                AppLog.logError("SettingsParentalFragmentVM", "passwordWritten is not valid");
                isMatching = false;
            } else {
                // The stored digest is compared ignoring case, so an upper- or lower-case hex
                // digest both match. A null stored password would throw here, because only the
                // control itself is null-checked.
                isMatching = authService.getCustomer().getParentalControl().getPassword().equalsIgnoreCase(
                        com.google.common.hash.Hashing.md5().hashString(passwordWritten, com.google.common.base.Charsets.UTF_8).toString());
            }
        }
        return  isMatching;

    }

    /**
     * Returns the disclaimer list of the configuration service.
     * @return list of disclaimers
     */
    public final DisclaimerList getRegionInfo(){
        return this.customerService.getAgeRatings();
    }

    /**
     * Load current information for parental control.
     * @return customer rating value
     */
    public final int getRating(){
        int rating = SPManager.getInt("evnotra.core.setting.tempselected.agerating", 0);
        // A missing control is created first, so the getRating call below cannot hit a null; a
        // fresh control gives whatever rating its default holds.
        if (authService.getCustomer().getParentalControl() == null)
        {
            ParentalControl control = new ParentalControl();
            authService.getCustomer().setParentalControl(control);
        }
        rating = authService.getCustomer().getParentalControl().getRating();

        return rating;
    }

    /**
     * Save the given parameter for parental control
     * @param rating selected border
     * @param password set password
     */
    public final void setParentalControl(Disclaimer rating, String password){
        // The chosen rating is also written to the temporary-selection preference before the
        // customer object is changed.
        SPManager.putInt("evnotra.core.setting.tempselected.agerating", rating.getRating());
        if (authService.getCustomer().getParentalControl() == null)
        {
            ParentalControl control = new ParentalControl();
            // Whether the control is new or existing, it ends up inactive and holds the MD5 hex of
            // the new password and the new rating.
            control.setActive(false);
            control.setPassword(com.google.common.hash.Hashing.md5().hashString(password, com.google.common.base.Charsets.UTF_8).toString());
            control.setRating(rating.getRating());
            authService.getCustomer().setParentalControl(control);
        }
        else
        {
            authService.getCustomer().getParentalControl().setActive(false);
        }
        authService.getCustomer().getParentalControl().setPassword(com.google.common.hash.Hashing.md5().hashString(password, com.google.common.base.Charsets.UTF_8).toString());
        authService.getCustomer().getParentalControl().setRating(rating.getRating());
    }

    /**
     * Passes the current customer's parental control to the customer service.
     */
    public final void loadParentalControl()
    {
        // The listener is set before the update so the result reaches onIndexedText.
        authService.setListener(this);
        authService.updateParentalControl(authService.getCustomer());
    }

    @Override
    public final void onIndexedText(int resultCode, String statusMessage)
    {
        // Only UPDATE_ERROR counts as failure; every other code, success or not, is reported to
        // the view as saved. The notice text is the message from the service.
        if (resultCode == ResultCode.UPDATE_ERROR)
        {
            DateTime currentDateTime = new DateTime();
            Date startDate = currentDateTime.toDate();
            DateTime currentnextDateTime = currentDateTime.plusDays(1);
            Date endDate = currentnextDateTime.toDate();

            int priority = CommonConstants.priority;

            ProgramSchedule schedule = new DownloadItem2();
            StatusMessage msg = new StatusMessage();
            schedule.update("", msg, startDate, endDate, priority, statusMessage);
            errorHandler.showSchedule(schedule);
        }
        else{
            {
                view.onParentalControlSaved();
            }
        }

    }
}
