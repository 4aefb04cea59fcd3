/*
 * Wraps the Items list of operators from an XML or JSON response and exposes it as an
 * AuthenticationMethodList. Every accessor carries @JsonIgnore, so Jackson reads and writes the
 * list only through the items field.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationMethodList;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatorList implements AuthenticationMethodList
{
	@ElementList(name = "Items", required = false)
	@JsonProperty(value = "Items")
	private ArrayList<Operator> items;
	

    @Override
	@JsonIgnore
    public ArrayList<AuthenticationMethod> getItems()
    {
    	// A new list typed to the interface. Changes to it do not reach the wrapped items.
    	ArrayList<AuthenticationMethod> nItems = new ArrayList<AuthenticationMethod>();

    	if (items != null) {
	    	for (int i = 0; i < items.size(); i++) {
    			nItems.add(items.get(i));
    		}
    	}
    	
    	return nItems;
    }

	@JsonIgnore
	public ArrayList<Operator> getOperatorItems()
	{
		// Unlike getItems, this returns the live list, creating it on first use, so additions made
		// through it are kept.
		if (items == null) {
			items = new ArrayList<Operator>();
		}
		return this.items;
	}

	@JsonIgnore
	public void setItems(ArrayList<AuthenticationMethod> mItems)
	{
		// Appends to any existing items instead of replacing them, and ignores null input. Each
		// element must be an Operator, or the cast throws ClassCastException partway through,
		// leaving the earlier elements already added.
		if (mItems != null) {
			if (items == null) {
				items = new ArrayList<Operator>();
			}
			for (AuthenticationMethod item : mItems) {
				items.add((Operator) item);
			}
		}
	}


}
