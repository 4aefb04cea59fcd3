/*
 * A customer-facing group of content read from JSON or XML and exposed through CustomerItem. It
 * carries display data such as name, color, view type and index, state flags, an optional error
 * message, and nested Container and Filters lists. It has no setters, so its values come only from
 * deserialization. String getters turn null into an empty string stored in the field. List getters
 * build a new list on each call, so callers can change the result without touching the group.
 * Groups compare by index, the same order ComparatorByIndex gives when GroupList sorts them.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements CustomerItem {

	@JsonProperty("Color")
    @Element(name = "Color", required = false)
    private String color;
	
	/**
	 * Holds ContainerItem elements, which getContainer returns upcast to ContentCollection.
	 */
	@JsonProperty("Container")
    @ElementList(name = "Container", required = false)
	private ArrayList<ContainerItem> container;
	
	@JsonProperty("ErrorMessage")
    @Element(name = "ErrorMessage", required = false)
	private String errorMessage;
	
	@JsonProperty("ExpiryMin")
    @Element(name = "ExpiryMin", required = false)
	private int expiryMin;
	
	@JsonProperty("Filters")
    @ElementList(name = "Filters", required = false)
	private ArrayList<FilterItem> filters;
	
	@JsonProperty("Id")
    @Element(name = "Id", required = false)
	private String id;
	
	/**
	 * Index defaults to 0 when absent, so such groups sort before any group with a positive index.
	 */
	@JsonProperty("Index")
    @Element(name = "Index", required = false)
	private int index;

	@JsonProperty("IsRemovable")
    @Element(name = "IsRemovable", required = false)
	private boolean isRemovable;
	
	@JsonProperty("Locked")
    @Element(name = "Locked", required = false)
	private boolean locked;
	
	@JsonProperty("Name")
    @Element(name = "Name", required = false)
	private String name;
	
	@JsonProperty("ObjectType")
    @Element(name = "ObjectType", required = false)
	private String objectType;
	
	@JsonProperty("ObjectUrl")
    @Element(name = "ObjectUrl", required = false)
	private String objectUrl;
	
	@JsonProperty("Success")
    @Element(name = "Success", required = false)
	private boolean success;
	
	@JsonProperty("ViewType")
    @Element(name = "ViewType", required = false)
	private int viewType;

    public Group() {

    }

    public String getErrorMessage() {
    	if (this.errorMessage == null)
    		this.errorMessage = "";
    	return this.errorMessage;
    }

    public String getObjectType() {
    	if (this.objectType == null)
    		this.objectType = "";
    	return this.objectType;
    }

    @Override
    public String getObjectUrl() {
    	if (this.objectUrl == null)
    		this.objectUrl = "";   	
    	return this.objectUrl;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }    
    
    @Override
    public ArrayList<ContentCollection> getContainer() {
    	// A missing Container gives an empty list rather than null. The copy is shallow, so the
    	// items are the same objects the group holds.
    	ArrayList<ContentCollection> copyList = new ArrayList<ContentCollection>();
    	if (this.container != null) {
    		for (int i = 0; i < this.container.size(); i++)
    			copyList.add(this.container.get(i));
    	}
    	return copyList;   	
    }

    public int getExpiryMin() {
        return this.expiryMin;
    }    
    
    @Override
    public ArrayList<SelectableItem> getFilters() {
    	// Uses the same copy scheme as getContainer; the cast is an upcast, since FilterItem
    	// implements SelectableItem.
    	ArrayList<SelectableItem> copyList = new ArrayList<SelectableItem>();
    	if (this.filters != null) {
    		for (int i = 0; i < this.filters.size(); i++)
    			copyList.add((SelectableItem)this.filters.get(i));
    	}
    	return copyList;    	
    }

    @Override
    public String getId() {
    	if (this.id == null)
    		this.id = "";   	
        return this.id;
    }    

    @Override
    public int getIndex() {
        return this.index;
    }    

    @Override
    public boolean isRemovable() {
        return this.isRemovable;
    }
       
    @Override
    public boolean isLocked() {
        return this.locked;
    }    
    
    @Override
    public String getName() {
    	if (this.name == null)
    		this.name = "";
        return this.name;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

	@Override
	public int compareTo(CustomerItem otherCustomerItem) {
		// Ascending by index: a group with index 1 compared to one with index 4 returns -3, so it
		// sorts first.
		return index - otherCustomerItem.getIndex();
	}
	
	@Override
	public String getColor() {
		if (this.color == null)
			this.color = "";
		return this.color;
	}
}
