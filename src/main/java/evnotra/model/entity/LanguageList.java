/*
 * Wraps the Items list of Language entries read from XML or JSON and exposes it as generic
 * NamedItem lists for NamedItemList.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.NamedItem;
import evnotra.contract.model.NamedItemList;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
@JsonIgnoreProperties(ignoreUnknown=true)
public class LanguageList implements NamedItemList{
	
	@ElementList(name = "Items", required = false)
	@JsonProperty(value="Items")
	private ArrayList<Language> items;
	
	@JsonIgnore
	@Override
	public ArrayList<NamedItem> getItems() {
		// Builds a new list on each call, so changes to it never reach items; a null items field
		// gives an empty list.
		ArrayList<NamedItem> list = new ArrayList<NamedItem>();
		if(items!=null){
			for(int i = 0; i < items.size(); i++){
				list.add(items.get(i));
			}
		}
		return list;
	}
	
	@JsonIgnore
	public ArrayList<Language> getLanguageItems() {
		// Unlike getItems, this returns the backing list itself, creating it on first use, so
		// changes to it do reach items.
		if(items==null){
			items = new ArrayList<Language>();
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	@Override
	@JsonIgnore
	public void setItems(ArrayList<NamedItem> list) {
		// A null argument is ignored. Otherwise the entries are appended to any existing items
		// rather than replacing them, and each entry must be a Language or the cast throws
		// ClassCastException.
		if(list!=null){
			if(items == null){
				items = new ArrayList<Language>();
			}
			for(NamedItem item: list) {
				items.add((Language)item);
			}
		}
	}

}
