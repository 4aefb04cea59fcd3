/*
 * Holds app settings in memory: the language, the platform, a URL template for fetching
 * configuration, and two flags. One flag records whether the setup wizard completed and the other
 * whether a region was selected. There are no serialization annotations and no defaults, so the
 * strings start null and the flags start false until set.
 */
package evnotra.model.entity;

import evnotra.contract.config.AppConfiguration;

public class ApplicationConfiguration implements AppConfiguration {
    private String configurationUrlTemplate;
    private String language;
    private String platform;
    private boolean wasRegionSelection;
    private boolean wizardCompleted;

    @Override
    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getConfigurationUrlTemplate() {
        return this.configurationUrlTemplate;
    }

    public void setConfigurationUrlTemplate(String configurationUrlTemplate) {
        this.configurationUrlTemplate = configurationUrlTemplate;
    }

    public boolean isWizardCompleted() {
        return this.wizardCompleted;
    }

    public void setWizardCompleted(boolean wizardCompleted) {
        this.wizardCompleted = wizardCompleted;
    }

    public boolean isWasRegionSelection() {
        return this.wasRegionSelection;
    }

    public void setWasRegionSelection(boolean wasRegionSelection) {
        this.wasRegionSelection = wasRegionSelection;
    }
}
