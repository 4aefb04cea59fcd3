/*
 * Combines four contracts into a single configuration service type, so one implementation can be
 * handed out under each narrower interface. Many members repeat ones the parents already declare
 * with identical signatures. Java merges these into one method, so an implementer writes each
 * once.
 */
package evnotra.contract.config;

import evnotra.contract.listener.TextListener;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.Dictionary2;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.model.NamedItemList;

/**
 * Loads and holds the app configuration: settings, languages, regions, operators, genres, age ratings.
 */
public interface AppConfig extends ConfigurationContract, ConfigurationProvider, DictionaryProvider, ContentService {
    Dictionary2 getDictionary();
    AuthenticationMethodList getOperators();
    void setListener(TextListener listener);
    void loadConfiguration(boolean isWizardCompleted);
    void startConfigurationRetrieval();
    void selectRegion(String region);
    void selectLanguage(String language);
    LanguageConfigList getRegions();
    NamedItemList getLanguages();
    /**
     * The return type is the model class of the same simple name. It is written fully qualified
     * because the simple name AppConfig already refers to this interface here.
     */
    evnotra.contract.model.AppConfig getSettings();
    DisclaimerList getAgeRatings();
    ImageEntryList getGenres();
    boolean isDownloadSupported();
    boolean isLoggedIn();
    boolean isParentalEnabled();
    boolean isInstantMessagesEnabled();
    String getSupportUrl();
    String getIntroductionUrl();
    String getFaqUrl();
}
