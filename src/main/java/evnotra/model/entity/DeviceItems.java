/*
 * Wraps the XML or JSON Items list of DeviceItem entries and exposes it through the
 * DeviceRecordList interface as DeviceRecord values.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.DeviceRecord;
import evnotra.contract.model.DeviceRecordList;

import java.util.ArrayList;
import java.util.Iterator;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Devices", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
@Namespace( reference = "go:v4:interop")
public class DeviceItems implements DeviceRecordList {
	
	// ====  fields ====
	@ElementList(name = "Items", required = true)
	@JsonProperty("Items")
	private ArrayList<DeviceItem> items;
	
	// ====  getters - setters ====
	@Override
	@JsonIgnore
    public ArrayList<DeviceRecord> getItems() { 
		// Returns a fresh copy, so adding to or removing from the result leaves items unchanged;
		// with no items yet the copy is empty.
		ArrayList<DeviceRecord> res = new ArrayList<DeviceRecord>();
		if (items != null){
			
			Iterator<DeviceItem> it = items.iterator();
			while (it.hasNext()) {
				res.add(it.next());
			} 
		}
		
		return res; 
	}

	@Override
	@JsonIgnore
    public void setItems(ArrayList<DeviceRecord> itemsObj) {
		// Appends rather than replaces: existing entries stay, a null argument changes nothing,
		// and each element must be a DeviceItem or the cast throws.
		if(itemsObj != null){
			if(items == null){
				items = new ArrayList<DeviceItem>();
			}
			Iterator<DeviceRecord> it = itemsObj.iterator();
			while(it.hasNext()){
				items.add((DeviceItem) it.next());
			}
		}
	}
}
