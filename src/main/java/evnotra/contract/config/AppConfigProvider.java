/*
 * Contract for a loadable app configuration. A load call and an isReady flag sit beside getters
 * that hand out the configuration model lists: language configs, named items, dictionary,
 * disclaimers, image entries and authentication methods. Callers can test isReady before they read
 * from it. Text listeners can be added here, but no remove method is declared.
 */
package evnotra.contract.config;

import evnotra.contract.listener.TextListener;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.Dictionary2;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.model.NamedItemList;

public abstract interface AppConfigProvider
{
  public abstract void load();

  public abstract void addTextListener(TextListener textListener);

  /**
   * Takes the same String argument as selectLanguage below; the signatures alone do not tell the
   * two apart, so check the implementation before choosing one.
   */
  public abstract void setLanguage(String language);

  public abstract void setEnabled(boolean enabled);

  public abstract LanguageConfigList getLanguageConfigs();

  public abstract void selectLanguage(String language);

  public abstract NamedItemList getNamedItems();

  /**
   * Uses the fully qualified model type because AppConfig is not among the imports.
   */
  public abstract evnotra.contract.model.AppConfig getAppConfig();

  public abstract Dictionary2 getDictionary();

  public abstract DisclaimerList getDisclaimers();

  public abstract ImageEntryList getImageEntries();

  public abstract AuthenticationMethodList getAuthenticationMethods();

  public abstract boolean isReady();
}
