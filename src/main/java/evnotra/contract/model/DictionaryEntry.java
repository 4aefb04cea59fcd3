package evnotra.contract.model;

/**
 * One key/text entry of the dictionary; nothing calls a member on it through this type.
 */
public interface DictionaryEntry {
}
