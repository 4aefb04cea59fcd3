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
 * getSettings, getConfiguration and getConfig are each called for the loaded settings.
 */
public interface AppConfig extends ConfigurationContract, ConfigurationProvider, DictionaryProvider, ContentService {
    Dictionary2 getDictionary();
    AuthenticationMethodList getOperators();
    AuthenticationMethodList getAuthenticationMethods();
    void setListener(TextListener listener);
    void loadConfiguration(boolean isWizardCompleted);
    void startConfigurationRetrieval();
    void selectRegion(String region);
    void selectLanguage(String language);
    void changeLanguage(String language);
    void init(boolean languageChanged);
    void loadResources();
    LanguageConfigList getRegions();
    NamedItemList getLanguages();
    evnotra.contract.model.AppConfig getSettings();
    evnotra.contract.model.AppConfig getConfiguration();
    evnotra.contract.model.AppConfig getConfig();
    DisclaimerList getAgeRatings();
    ImageEntryList getGenres();
    boolean isDownloadSupported();
    boolean isLoggedIn();
    boolean isOfflineAvailable();
    boolean isParentalEnabled();
    boolean isInstantMessagesEnabled();
    String getSupportUrl();
    String getIntroductionUrl();
    String getFaqUrl();
}
