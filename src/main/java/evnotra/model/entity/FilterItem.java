/*
 * Read-only filter entry from JSON or XML, exposed through SelectableItem. It has no setters, so
 * its values come only from deserialization. Name and url turn a missing value into an empty
 * string kept in the field. The numeric fields default to 0 and isSelected to false.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.SelectableItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterItem implements SelectableItem {

    @JsonProperty("Id")
    @Element(name = "Id", required = false)
    private int id;
	
	@JsonProperty("IsSelected")
    @Element(name = "IsSelected", required = false)
    private boolean isSelected;
	
	@JsonProperty("Name")
    @Element(name = "Name", required = false)
    private String name;
	
	@JsonProperty("Url")
	@Element(name = "Url", required = false)
    private String url;
	
	@JsonProperty("ViewType")
	@Element(name = "ViewType", required = false)
    private int viewType;

	public FilterItem() {

    }

	@Override
	public int getId() {
		return this.id;
	}
	
	@Override
	public boolean isSelected() {
        return this.isSelected;
    }
	
	@Override
	public String getName() {
		if (this.name == null)
            this.name = "";
		return this.name;
	}

	@Override
	public String getUrl() {
		if (this.url == null)
            this.url = "";
		return this.url;
	}

	@Override
	public int getViewType() {
		return this.viewType;
	}
}
