package evnotra.contract.config;

/**
 * Text lookup by id, with an optional default value, from the loaded dictionary.
 */
public interface StringProvider {
    String getString(String textId);
    String getString(String textId, String defaultValue);
    String translate(String key);
    String translate(String key, String defaultValue);
    void loadDictionary();
}
