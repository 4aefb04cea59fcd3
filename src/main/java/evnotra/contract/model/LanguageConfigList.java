/*
 * Wraps the list of language configurations.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface LanguageConfigList {
	ArrayList<LanguageConfig> getItems();
}
