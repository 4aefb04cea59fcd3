/*
 * Holds the groups of a customer list read from JSON or XML and exposes them through
 * CustomerItemList. The constructor creates the stored list, but deserialization can set it to
 * null, so getItems and getGroupItems check for that. addCustomerItems appends groups and then
 * re-sorts the whole list by index. getOffersItem picks the first group for which
 * ViewType.hasValue reports Featured.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.CustomerItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupList implements CustomerItemList {

    private static final String LOG_TAG = GroupList.class.getSimpleName();

    @JsonProperty("Items")
    @ElementList(name = "Items", required = false)
    private ArrayList<Group> items;

    public GroupList() {
    	this.items = new ArrayList<Group>();
    }

    @Override
    @JsonIgnore
    public CustomerItem getOffersItem() {
    	CustomerItem offersGroup = null;
    	// Scans in list order and stops at the first match, so among several matching groups the
    	// earliest wins; returns null when none match.
    	Iterator<Group> iterator = items.iterator();
    	while (iterator.hasNext()) {
    		Group group = iterator.next();
    		if (ViewType.hasValue(group.getViewType(), ViewType.Featured)) {
    			offersGroup = group;
    			break;
    		}
    	}
    	return offersGroup;
    }    
    
    @JsonIgnore
    @Override
    public ArrayList<CustomerItem> getItems() {
    	ArrayList<CustomerItem> copyList = new ArrayList<CustomerItem>();
    	if (this.items != null) {
    		for (int i = 0; i < this.items.size(); i++)
    			copyList.add(this.items.get(i));
    	}
    	return copyList;    	
    }
    
    @JsonIgnore
    public ArrayList<Group> getGroupItems() {
        if (this.items == null)
            this.items = new ArrayList<Group>();    	
        return this.items;
    }

    @JsonIgnore
    @Override
    public void addCustomerItems(ArrayList<CustomerItem> rootList) {
    	if (this.items != null) {
    		// Each element must be a Group or the cast throws ClassCastException; a null rootList
    		// throws NullPointerException.
    		for (int i = 0; i < rootList.size(); i++)
    			this.items.add((Group)rootList.get(i));
    		//Sort items by index
    		Collections.sort(this.items, new ComparatorByIndex(this));
    	}
    }
}
