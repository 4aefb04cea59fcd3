package evnotra.contract.config;

/**
 * Text lookup by id, with an optional default value and a cache.
 */
public interface StringProvider {
    String getString(String textId);
    String getString(String textId, String defaultValue);
    void clearCache();
}
