/*
 * Declares the configuration calls a step needs. These are getters for the language, operator, age
 * rating, region and genre lists, setters that select a language or a region, and a single
 * TextListener slot to report through.
 */
package evnotra.contract.config;

import evnotra.contract.listener.TextListener;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.model.NamedItemList;

/**
 * The configuration service as the registration and settings steps see it.
 */
public interface ConfigurationContract {
    NamedItemList getLanguages();
    void selectLanguage(String language);
    void setListener(TextListener listener);
    AuthenticationMethodList getOperators();
    DisclaimerList getAgeRatings();
    LanguageConfigList getRegions();
    ImageEntryList getGenres();
    void selectRegion(String region);
}
