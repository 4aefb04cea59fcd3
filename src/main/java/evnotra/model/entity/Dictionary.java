/*
 * One localized text entry, keyed by Key, mapped for Simple XML, for Jackson and for an ORMLite
 * table in which Key is the primary id.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.DictionaryEntry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
@DatabaseTable(tableName = "Dictionary")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Dictionary implements DictionaryEntry {
	// ====  fields ====
	@Element(name = "Content", required = false)
	@DatabaseField(columnName="Content")
	@JsonProperty("Content")
	private String content;
	
	@Element(name = "Key", required = true)
	@DatabaseField(columnName="Key", id = true)
	@JsonProperty("Key")
	private String key;

	// ====  getters - setters ====
	public final String getContent() { 
		// A missing Content is replaced by an empty string on first read and stays stored that
		// way, so callers never see null; getKey does the same.
		if (content == null) {
			content = "";
		}
		return content; 
	}

	public final String getKey() { 
		if(key == null) { 
			key = ""; 
		}
		return key; 
	}

}
