package evnotra.account;

import evnotra.common.SPManager;
import evnotra.contract.view.PreferencesView;
import evnotra.service.OperatorChecker;

/**
 * Controller for the preferences.
 */
 public final class PreferencesManager {
    public PreferencesView view;

    /**
     * The method saves the preferences state.
     * Turns the 3G warning on when WiFi only gets enabled for a special operator.
     *
     * @param wifiOnly play over WiFi only or not
     * @param is3GWarning warning for mobile network or not
     * @param autoNext play the next episode automatically or not
     * @param pushNotif receive notifications or not
     */
    public static void savePreferences(boolean wifiOnly, boolean is3GWarning, boolean autoNext, boolean pushNotif) {
        // Compared after saving to detect WiFi-only being switched on.
        boolean oldWifiOnlyEnabled = SPManager.getBoolean("evnotra.core.preference.wifionly", true);
        SPManager.putBoolean("evnotra.core.preference.wifionly", wifiOnly);
        SPManager.putBoolean("evnotra.core.preference.3gwarning", is3GWarning);
        SPManager.putBoolean("evnotra.core.preference.autonextepisode", autoNext);
        SPManager.putBoolean("evnotra.core.preference.pushnotification", pushNotif);
        // Only a change from off to on, for a special operator, forces the 3G warning on,
        // overriding the passed value.
        if (oldWifiOnlyEnabled != SPManager.getBoolean("evnotra.core.preference.wifionly", true)) {
            if(!oldWifiOnlyEnabled) {
                if (OperatorChecker.getInstance().isSpecialOperator()) {
                    SPManager.putBoolean("evnotra.core.preference.3gwarning", true);
                }
            }
        }
    }

    /**
     * The method saves the device settings.
     *
     * @param hardwaredAccelerated hardware acceleration enabled or not
     * @param offlineMode offline mode enabled or not
     */
    public static void saveDeviceSettings(boolean hardwaredAccelerated, boolean offlineMode)
    {
        SPManager.putBoolean("evnotra.core.preference.hardwaredacceleration", hardwaredAccelerated);
        SPManager.putBoolean("evnotra.core.preference.offlinemode", offlineMode);
    }

    /**
     * Loads the stored preferences into the view.
     */
    public final void loadPreferences(){
        // Defaults here must match those used in savePreferences, where WiFi-only also defaults to
        // true.
        boolean wifiOnly = SPManager.getBoolean("evnotra.core.preference.wifionly", true);
        boolean is3gWarning = SPManager.getBoolean("evnotra.core.preference.3gwarning", true);
        boolean isHardwaredAccelerated = SPManager.getBoolean("evnotra.core.preference.hardwaredacceleration", false);
        boolean isOfflineMode = SPManager.getBoolean("evnotra.core.preference.offlinemode", true);
        boolean isAutoNext = SPManager.getBoolean("evnotra.core.preference.autonextepisode", true);
        boolean isPushNotification = SPManager.getBoolean("evnotra.core.preference.pushnotification", true);
        this.view.setPreferences(wifiOnly, is3gWarning, isHardwaredAccelerated, isOfflineMode, isAutoNext, isPushNotification);
    }

}
