/*
 * Wraps the Items list of operator parameters from an XML or JSON payload and exposes it as an
 * AuthenticationParameterList, following the same pattern as OperatorList.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.AuthenticationParameterList;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public class OperatorParameterList implements AuthenticationParameterList
{
	@ElementList(name = "Items", required = false)
	@JsonProperty(value = "Items")
	private ArrayList<OperatorParameter> items;
	
	@Override
	@JsonIgnore
    public ArrayList<AuthenticationParameter> getItems()
    {
		// A new interface-typed copy on each call. Changes to it leave the wrapped list untouched.
		ArrayList<AuthenticationParameter> nItems = new ArrayList<AuthenticationParameter>();
		if(items != null){
			for (int i = 0; i < items.size(); i++) {
				nItems.add(items.get(i));
			}
		}
    	return nItems;
    }
	@JsonIgnore
	public ArrayList<OperatorParameter> getOperatorItems()
	{
		// Returns the live list, creating it when absent, so parameters added through it are kept.
		if(items == null){
			items = new ArrayList<OperatorParameter>();
			}
		return this.items;
	}

	@Override
	@JsonIgnore
	public void setItems(ArrayList<AuthenticationParameter> mItems)
	{
		// Appends instead of replacing and ignores null. Each element must be an
		// OperatorParameter, or the cast throws ClassCastException after the earlier elements have
		// already been added.
		if (mItems != null) {
			if (items == null) {
				items = new ArrayList<OperatorParameter>();
			}
			for (AuthenticationParameter item : mItems) {
				items.add((OperatorParameter) item);
			}
		}
	}
	

}
