/*
 * Reads the region list from JSON or XML into a private list of Region and offers it to callers
 * only as LanguageConfig entries.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.LanguageConfig;
import evnotra.contract.model.LanguageConfigList;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Wrapper to parse the Items element of the region list. The interface getter hands out a widened
 * copy.
 */
@Root(strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionList implements LanguageConfigList {

	@ElementList(name = "Items", required = false)
	@JsonProperty(value = "Items")
	private ArrayList<Region> items;

	/**
	 * JsonIgnore keeps this getter out of Jackson, so only the Items field is bound.
	 */
	@JsonIgnore
	@Override
	public ArrayList<LanguageConfig> getItems() {
		ArrayList<LanguageConfig> list = new ArrayList<LanguageConfig>();
		// No Items gives an empty list, never null; three regions give a new list holding the same
		// three objects.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				list.add(items.get(i));
			}
		}
		return list;
	}
}
