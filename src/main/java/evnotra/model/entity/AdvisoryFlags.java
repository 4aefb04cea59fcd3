/*
 * Holds the integer advisory codes of an item, read by Jackson from JSON or by Simple XML from an
 * AdvisoryFlags element; both skip unknown fields.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.IntegerList;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Advisory flag codes of a content item. Serializable, because ContentItem stores it as a blob
 * column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "AdvisoryFlags", strict = false)
public class AdvisoryFlags implements IntegerList, Serializable {
	/**
	 * Keep fixed while the stored form is unchanged; a new value makes blobs written before
	 * unreadable by Java deserialization.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("Items")
	@ElementList(name = "Items", required = false)
	private ArrayList<Integer> items;

	/**
	 * May return null when no Items were sent.
	 */
	@Override
	public ArrayList<Integer> getItems() {
		return items;
	}
}
