/*
 * Lists, stores and loads the app language for both the setup flow and the settings screen. The
 * public inSetup flag picks where a selection is kept: in the temporary-selection preference plus
 * the in-memory app config during setup, or in the persisted ApplicationConfiguration object
 * otherwise; getSelectedLanguage reads from the same place. loadLanguages registers this presenter
 * with the configuration service and asks it to select the current language, and the result comes
 * back through onTextChanged. On success in setup it starts a silent sign-in, tells the view and
 * retrieves personalization; on success outside setup it only tells the view.
 */
package evnotra.account;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ResultCode;
import evnotra.common.enums.ResultCode2;
import evnotra.contract.config.DialogSender;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.TextListener;
import evnotra.contract.model.NamedItem;
import evnotra.contract.model.NamedItemList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.LanguageView;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.model.entity.LanguageList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.dialog.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Controller for the language selection.
 */
 public final class LanguagePresenter implements IndexedTextListener, TextListener{
    public LanguageView view;
    /**
     * Each service reference is taken from its singleton when the presenter is constructed.
     */
    evnotra.contract.config.ConfigurationContract languageService = ConfigurationService.getInstance();
    evnotra.contract.config.UserSession customerService = AuthManager.getInstance();
    private DialogSender dialogSender = ServiceFactory.getInstance(); //error handler
    evnotra.contract.config.SessionContract dataService = PersonalizationManager.getInstance();
    evnotra.contract.config.AccountService serviceManager = StringResolver.getInstance();

    /**
     * Save the selected language.
     * @param language  selected language object
     */
    public final void selectLanguage(NamedItem language){
        if (language != null) {
            // inSetup is a plain field (false unless a caller sets it), so it must be set before
            // this call to pick the right store.
            if (this.inSetup) {
                SPManager.putString("evnotra.core.setting.tempselected.language", language.getId());
                EvnoTraApplication2.getInstance().appConfig.language = language.getId();
            }
            else
            {
                // Outside setup this is a read-modify-write of the stored config object, so a
                // stored ApplicationConfiguration must already exist; config is dereferenced
                // without a null check.
                ApplicationConfiguration config = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
                config.setLanguage(language.getId());
                SPManager.putObject("evnotra.core.applicationconfiguration", config);
            }
        }
    }

    /**
     * Load available languages into view.
     * The current language is moved to the front and English to the end.
     * @return List of available language
     */
    public final NamedItemList getLanguages(){
        NamedItemList result;
        // For the CINEMAX brand the service's list is returned as is, with no reordering.
        if (AppConfig.brand!= Brand.CINEMAX) {
            try{
                List<NamedItem> languages = this.languageService.getLanguages().getItems();

                // Copying into a new list means the swaps below reorder only this copy, not the
                // list held by the configuration service.
                ArrayList<NamedItem> sortLanguage = new ArrayList<NamedItem>();

                int i = 0;
                for (NamedItem language : languages)
                {
                    sortLanguage.add(language);
                }
                for (NamedItem language : sortLanguage)
                {
                    if (language.getId().equals(EvnoTraApplication2.getInstance().getLanguage()))
                    {
                        // Collections.swap only sets elements, so the for-each loop keeps going
                        // and later positions see swapped-in items. Example with current HRV and
                        // [ENG, HRV, SRP]: at i=0, ENG swaps with the last slot, giving [SRP, HRV,
                        // ENG]; at i=1, HRV swaps with 0, giving [HRV, SRP, ENG]; at i=2, ENG
                        // swaps with itself.
                        Collections.swap(sortLanguage, i, 0);
                    }
                    else if(language.getId().equals("ENG"))
                    {
                        Collections.swap(sortLanguage, sortLanguage.size()-1, i);
                    }
                    i++;
                }
                result = new LanguageList();
                result.setItems(sortLanguage);
            }
            catch (Exception ex){
                // Any exception while sorting falls back to the unsorted list straight from the
                // service.
                ex.printStackTrace();
                result = this.languageService.getLanguages();
            }
        }
        else result = this.languageService.getLanguages();

        return result;
    }

    /**
     * Get the selected language.
     * @return id of selected language
     */
    public final String getSelectedLanguage(){
        String selectedLanguage;
        // This reads the same place selectLanguage writes to for the current mode.
        if (this.inSetup) selectedLanguage = EvnoTraApplication2.getInstance().appConfig.language;
        else {
            ApplicationConfiguration config = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
            selectedLanguage = config.getLanguage();
        }

        return selectedLanguage;
    }

    /**
     * Start loading available languages.
     */
    public final void loadLanguages(){
        // The listener is registered before the request so the completion reaches onTextChanged.
        this.languageService.setListener(this);
        this.languageService.selectLanguage(getSelectedLanguage());
    }

    /**
     * Called when the language load is over.
     * @param resultCode result of the load operation
     * @param message output message
     */
    @Override
    public final void onTextChanged(int resultCode, String message){
        if (resultCode == ResultCode2.ERROR)
        {
            // The error notice is valid for one day from now, and is shown through the dialog
            // sender with the common priority.
            DateTime currentDateTime = new DateTime();
            Date startDate = currentDateTime.toDate();
            DateTime currentnextDateTime = currentDateTime.plusDays(1);
            Date endDate = currentnextDateTime.toDate();

            int priority = CommonConstants.priority;

            ProgramSchedule schedule = new DownloadItem2();
            StatusMessage errorMessage = new StatusMessage();
            String additionalMessage = "";
            schedule.update(additionalMessage, errorMessage, startDate, endDate, priority, "Error happened during startup!");
            dialogSender.showSchedule(schedule);
        }
        else {
            // A missing connection is reported before the setup check, so neither setup nor save
            // callbacks run in that case.
            if (resultCode == ResultCode2.NO_CONNECTION)
                view.showConnectionError();
            else if (this.inSetup) {
                // This presenter is also the listener for the silent sign-in; the view is told the
                // languages are loaded without waiting for the sign-in result.
                customerService.setListener(this);
                customerService.signInSilently();
                view.onLanguageLoaded();
                // The personalization service is re-fetched from its singleton before the
                // retrieval starts.
                dataService = PersonalizationManager.getInstance();
                dataService.retrievePersonalization();
            }
            else {
                view.onLanguageSaved();
            }
        }
    }

    /**
     * Called when a customer service operation is over; no action is taken.
     * @param resultCode result code of the operation
     * @param message output message
     */
    @Override
    public final void onIndexedText(int resultCode, String message){
        if (resultCode != ResultCode.SUCCESS) {
            if (resultCode == ResultCode.CANCELLED) {

            } else {

            }
        }
    }

    /**
     * Reload the language data.
     */
    public final void  reload(){
        // The resolver is re-fetched from its singleton before its dictionary is reloaded.
        serviceManager = StringResolver.getInstance();
        serviceManager.loadDictionary();
    }

    public boolean inSetup;
}
