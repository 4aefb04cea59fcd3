/*
 * One language option: name, API URL and default language.
 */
package evnotra.contract.model;

public interface LanguageConfig {
	String getName();
	String getApiUrl();
	String getDefaultLanguage();
}
