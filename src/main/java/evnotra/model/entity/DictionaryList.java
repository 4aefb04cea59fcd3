/*
 * Collects Dictionary entries read from XML or JSON and turns them into a key lookup. The expected
 * order is filling items, then buildDictionaryMap, then findInDictionary; before the map is built
 * every lookup returns null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.collect.Maps;

import evnotra.contract.model.Dictionary2;
import evnotra.contract.model.DictionaryEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionaryList implements Dictionary2 {
	@ElementList(name = "Items", required = false)
	@JsonProperty("Items")
	private ArrayList<Dictionary> items;

	@JsonIgnore
	@Transient
	private Map<String, Dictionary> dictionaryMap;

	@JsonIgnore
	public ArrayList<DictionaryEntry> getItems() {
		// Copies into a new list typed as DictionaryEntry; with items null the result is empty.
		ArrayList<DictionaryEntry> res = new ArrayList<DictionaryEntry>();
		if(items != null) {
			for(int index = 0; index < items.size(); index++) {
				res.add(items.get(index));
			}
		}
		return res;
	}

	@JsonIgnore
	public ArrayList<Dictionary> getDictionaryItems() {
		if(items == null) {
			items = new ArrayList<Dictionary>();
		}
		return items;
	}

	@JsonIgnore
	public void buildDictionaryMap() {
		// Guava's uniqueIndex throws if two entries share a key, and the resulting map is
		// immutable.
		dictionaryMap =	Maps.uniqueIndex(items, new Function<Dictionary, String>() {
			@Nullable
			@Override
			public String apply(@Nullable Dictionary d) {
				return d.getKey();
			}
		});
		// The list is dropped once indexed, so getItems then returns an empty list and
		// getDictionaryItems starts a new one.
		items = null;
	}

	@JsonIgnore
	@Override
	public String findInDictionary(String key) {
		String res = null;
		if(dictionaryMap != null ){
			// An unknown key yields null, while a known key with no content yields an empty string
			// from getContent.
			if (dictionaryMap.get(key) != null) {
				res = dictionaryMap.get(key).getContent();
			}
		}

		return res;
	}

	@JsonIgnore
	public void setItems(ArrayList<DictionaryEntry> itemsObj) {
		if(itemsObj != null){
			if(items == null){
				items = new ArrayList<Dictionary>();
			}
			Iterator<DictionaryEntry> it = itemsObj.iterator();
			while(it.hasNext()){
				items.add((Dictionary) it.next());
			}
		}
	}
}
