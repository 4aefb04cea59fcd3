package evnotra.account;

import evnotra.common.AppContext;
import evnotra.common.SPManager;
import evnotra.contract.presenter.EulaContract;
import evnotra.contract.view.EulaView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controller for the EULA screen.
 */
 public final class EulaPresenter implements EulaContract {
    EulaView view;

    /**
     * Set the view for the presenter.
     *
     * @param view the EULA view
     */
    @Override
    public final void setView(EulaView view) {
        this.view = view;
    }

    /**
     * Gets the EULA acceptation status.
     * @return true if EULA is accepted, otherwise false.
     */
    @Override
    public final boolean isEulaAccepted() {
        return SPManager.getBoolean("evnotra.core.settings.eula.accepted", false);
    }

    /**
     * Builds the EULA file name from a specified pattern:
     * the short code of the selected region (e.g. eulaMKD.html), or for
     * other regions the selected language code (e.g. eulaENG.html).
     *
     * @return eula file path, or the default eula.html if the file is not among the assets.
     */
    @Override
    public final String getEulaUrl() {
        // The name is reused to hold the built file name, e.g. region "Croatia" gives
        // "eulaHRV.html".
        String language = "";
        String region = SPManager.getString("evnotra.core.setting.tempselected.region", "");

        // Region names are compared lower-cased, so "CROATIA" and "Croatia" map alike; any other
        // region, including the empty default, falls back to the stored language code, e.g. "ENG"
        // gives "eulaENG.html".
        language = MessageFormat.format("eula{0}.html", region.toLowerCase().equals("bosnia") ? "BOS" :
                (region.toLowerCase().equals("croatia") ? "HRV" :
                        (region.toLowerCase().equals("serbia") ? "SRP" :
                                (region.toLowerCase().equals("slovenia") ? "SLV" :
                                        (region.toLowerCase().equals("montenegro") ? "ME" :
                                                (region.toLowerCase().equals("czech republic") ? "CES" :
                                                        (region.toLowerCase().equals("slovakia") ? "SVK" :
                                                                (region.toLowerCase().equals("macedonia") ? "MKD" :
                                                                        SPManager.getString("evnotra.core.setting.tempselected.language", "")))))))));

            try {
                // Only the asset root is listed, so a localized file in a subfolder is never
                // found.
                String[] assets = AppContext.getContext().getResources().getAssets().list("");
                List<String> asList = new ArrayList<String>(assets.length);
                Collections.addAll(asList, assets);
                if (asList.contains(language))
                    return "file:///android_asset/" + language;
            } catch (Exception e) { }

            // Reached when the built name is not among the assets or listing failed.
            return "file:///android_asset/eula.html";
    }

    /**
     * Sets flag to enable the EULA.
     */
    @Override
    public final void acceptEula() {
        SPManager.putBoolean("evnotra.core.settings.eula.accepted", true);
    }
}
