/*
 * Exposes the dictionary as a Dictionary2 through a single getter.
 */
package evnotra.contract.config;

import evnotra.contract.model.Dictionary2;

public interface DictionaryProvider {
    Dictionary2 getDictionary();
}
