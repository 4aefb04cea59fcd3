/*
 * Maps a language both as an ORMLite row in the Language table, keyed by Id, and as an XML or JSON
 * item, read-only through NamedItem. The mapping libraries fill the fields, and the getters turn
 * null into a stored empty string.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.NamedItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@DatabaseTable(tableName = "Language")
@Root(strict=false)
@JsonIgnoreProperties(ignoreUnknown=true)
public class Language implements NamedItem{
	
	@DatabaseField(columnName="Id", id = true)
	@Element(name = "Id", required = false)
	@JsonProperty(value="Id")
	private String id;
	
	@Element(name = "Name", required = false)
	@DatabaseField(columnName="Name")
	@JsonProperty(value="Name")
	private String name;
	
	@Override
	public String getId() {
		if(id==null){
			id="";
		}
		return id;
	}

	@Override
	public String getName() {
		if(name==null){
			name="";
		}
		return name;
	}

}
