/*
 * Groups DebugItem entries under a Logs root in the go:v4:interop namespace, together with an
 * individualization string. getItems replaces a null list, whether from setItems(null) or from
 * deserialization, with a new empty list. It returns the stored list itself, so adding to it
 * changes this object.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown=true)
@Namespace(reference="go:v4:interop")
@Order(elements={
		"Individualization",
        "Items"
	})
@Root(strict=false, name="Logs")
public class DebugItems {

	@Element(name="Individualization", required=false)
	private String individualization;

	@ElementList(name="Items", required=false)
	private List<DebugItem> items = new ArrayList<DebugItem>();
	
	// A null value becomes an empty string, which is then kept.
	public String getIndividualization() {
		if(individualization == null) {
			individualization = "";
		}
		return individualization;
	}
	
	public List<DebugItem> getItems() {
		if(items == null) {
			items = new ArrayList<DebugItem>();
		}
		return items;
	}
	
	public void setIndividualization(String pIndividualization) {
		individualization = pIndividualization;
	}
	
	public void setItems(List<DebugItem> pItems) {
		items = pItems;
	}
	
}
