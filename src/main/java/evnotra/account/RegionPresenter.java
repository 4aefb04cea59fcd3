/*
 * Lists the available regions and stores the user's choice. saveRegion writes the region name and
 * its default language to preferences and also sets the in-memory app language, which the language
 * screen reads during setup. getCurrentRegion reads the stored region, falling back to a region
 * chosen by the application's package name. loadRegions asks the configuration service to select
 * the stored region; onTextChanged either shows a one-day error notice or tells the view the
 * regions are loaded.
 */
package evnotra.account;

import evnotra.common.SPManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ResultCode2;
import evnotra.contract.config.DialogSender;
import evnotra.contract.listener.TextListener;
import evnotra.contract.model.LanguageConfig;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.RegionSelectorContract;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.dialog.ServiceFactory;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Controller for the region selection.
 */
 public final class RegionPresenter implements TextListener{
    protected RegionSelectorContract view;
    evnotra.contract.config.ConfigurationContract customerService = ConfigurationService.getInstance();
    /**
     * Despite its name, this field is the dialog sender used only for error notices.
     */
    private DialogSender dataService = ServiceFactory.getInstance();

    /**
     * Set the view for the controller.
     * @param view      the region view
     */
    public final void setView(RegionSelectorContract view){
        this.view = view;
    }

    /**
     * Save the selected region into the SettingsProvider.
     * @param region  selected region (language) object.
     */
    public static void saveRegion(LanguageConfig region){
        // A null region is ignored. Otherwise the temporary region name, the region's default
        // language and the live app language are set together.
        if (region != null) {
            SPManager.putString("evnotra.core.setting.tempselected.region", region.getName());
            SPManager.putString("evnotra.core.region.language", region.getDefaultLanguage());
            EvnoTraApplication2.getInstance().appConfig.language = region.getDefaultLanguage();
        }
    }

    /**
     * Load available countries.
     * @return  list of available countries
     */
    public final LanguageConfigList getRegions(){
        return this.customerService.getRegions();
    }

    /**
     * Get the SettingsProvider stored current region,
     * or the region of the application package if none is stored.
     * @return a String which represent current region
     */
    public static String getCurrentRegion(){
        String region = SPManager.getString("evnotra.core.setting.tempselected.region", "");
        // The fallback applies only when no region is stored. An unrecognised package name leaves
        // the empty string, so callers can get "".
        if(region.equals(""))
        {
            if(EvnoTraApplication2.getInstance().getPackageName().equals("ba.hbo.evnotra"))
            {
                // Fallback names are upper case. The EULA lookup lower-cases the stored value, so
                // the case of a saved name does not matter there.
                region = "BOSNIA";
            }
            else if(EvnoTraApplication2.getInstance().getPackageName().equals("hr.hbo.evnotra"))
            {
                region = "CROATIA";
            }
            else if(EvnoTraApplication2.getInstance().getPackageName().equals("me.hbo.evnotra"))
            {
                region = "MONTENEGRO";
            }
            else if(EvnoTraApplication2.getInstance().getPackageName().equals("si.hbo.evnotra"))
            {
                region = "SLOVENIA";
            }
            else if(EvnoTraApplication2.getInstance().getPackageName().equals("mk.hbo.evnotra"))
            {
                region = "MACEDONIA";
            }
            else if(EvnoTraApplication2.getInstance().getPackageName().equals("rs.hbo.evnotra"))
            {
                region = "SERBIA";
            }
        }
        return  region;
    }

    /**
     * Start loading countries.
     */
    public final void loadRegions(){
        // The listener is registered first so the result reaches onTextChanged. The stored region
        // is passed as is and may be empty.
        this.customerService.setListener(this);
        this.customerService.selectRegion(SPManager.getString("evnotra.core.setting.tempselected.region", ""));
    }

    @Override
    public final void onTextChanged(int resultCode, String message){
        // Only ERROR shows the notice; every other code calls onRegionsLoaded, so the view must
        // have been set through setView.
        if (resultCode == ResultCode2.ERROR)
        {
            DateTime currentDateTime = new DateTime();
            Date startDate = currentDateTime.toDate();
            DateTime currentnextDateTime = currentDateTime.plusDays(1);
            Date endDate = currentnextDateTime.toDate();

            int priority = CommonConstants.priority;
            ProgramSchedule schedule = new DownloadItem2();
            StatusMessage errorMessage = new StatusMessage();
            String additionalMessage = "";
            schedule.update(additionalMessage, errorMessage, startDate, endDate, priority, "Error");
            dataService.showSchedule(schedule);
        }
        else {
            this.view.onRegionsLoaded();
        }
    }
}
