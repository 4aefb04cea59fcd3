/*
 * Contract that exposes one value: the current language as a String.
 */
package evnotra.contract.config;

public interface AppConfiguration {
    String getLanguage();
}
