package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.SelectableItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * This is the representation of content retrieved from the REST API. 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContainerItem implements CustomerItem, ContentCollection {

	/**
	 * These fields have no comments of their own. Their names must match the JSON keys given here
	 * for deserialization to fill them.
	 */
	@JsonProperty(value = "Contents")
	@ElementList(name = "Contents", required = false)
	private ArrayList<Content> contents;
	@JsonProperty(value = "Id")
	@Element(name = "Id", required = false)
	private String id;
	@JsonProperty(value = "Index")
	@Element(name = "Index", required = false)
	private int index;
	@JsonProperty(value = "Name")
	@Element(name = "Name", required = false)
	private String name;
	@JsonProperty(value = "ObjectUrl")
	@Element(name = "ObjectUrl", required = false)
	private String objectUrl;
	@JsonProperty(value = "ViewType")
	@Element(name = "ViewType", required = false)
	private int viewType;

	/**
	 * @return the contents
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<ContentCollectionResponse> getContents() {
		// Copies into a new list so the result can be typed as ContentCollectionResponse. An unset
		// list gives an empty result.
		ArrayList<ContentCollectionResponse> toReturn = new ArrayList<ContentCollectionResponse>();
		if (this.contents != null) {
			for(Content inner : this.contents) {
				toReturn.add(inner);
			}
		}			
		return toReturn;
	}

	/**
	 * Retrieves the Item name. 
	 * @return The name of the item. Empty if none
	 */
	@Override
	public String getName() {
		// A missing name is stored as an empty string on first read.
		if (this.name == null) {
			this.name = "";
		}
		return this.name;
	}

	/**
	 * Retrieves the Item's id.
	 * @return The id of the item.
	 */
	@Override
	public String getId() {
		if (this.id == null) {
			this.id = "";
		}
		return this.id;		
	}

	/**
	 * Retrieves the View Type.
	 * @return The view type (what the view should show)
	 */
	@Override
	public int getViewType() {
		return this.viewType;
	}	
	/**
	 * Retrieves the color of the Item.
	 * NOTE: Not implemented.
	 * @return An empty string.
	 */
	@Override
	public String getColor() {
		return "";
	}

	/**
	 * Retrieves the error message.
	 * NOTE: Not implemented.
	 * @return An empty string.
	 */
	public String getErrorMessage() {
		return "";
	}

	/**
	 * Retrieves the Object Type.
	 * NOTE: Not implemented.
	 * @return An empty string.
	 */
	public String getObjectType() {
		// Returns a String here, not the int object type used by ConfigurationAPI.
		return "";
	}

	/**
	 * Retrieves the Object Url.
	 * @return The Url to get the items.
	 */
	@Override
	public String getObjectUrl() {
		if (this.objectUrl == null) {
			this.objectUrl = "";
		} 
		return this.objectUrl;
	}

	/**
	 * This implementation always returns true. 
	 * @return true always;
	 */
	@Override
	public boolean isSuccess() {
		// Always reports success, whatever the response said, because no Success field is read
		// into this class.
		return true;
	}

	/**
	 * This returns a empty (not null) list of items.
	 * @return an empty list.
	 */
	@Override
	public ArrayList<ContentCollection> getContainer() {
		// A new empty list on every call, so callers may change it freely.
		return new ArrayList<ContentCollection>();
	}

	/**
	 * This implementation returns 0 as a value.
	 * @return 0
	 */
	public int getExpiryMin() {
		return 0;
	}

	/**
	 * This implementation always returns an empty list.
	 * @return an empty list
	 */
	@Override
	public ArrayList<SelectableItem> getFilters() {
		return new ArrayList<SelectableItem>();
	}

	/**
	 * @return the index
	 */
	@Override
	public int getIndex() {
		return this.index;
	}

	/**
	 * This always returns false.
	 * @return false always
	 */
	@Override
	public boolean isRemovable() {
		return false;
	}

	/**
	 * This always returns false.
	 * @return false always
	 */
	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * Orders items by ascending index.
	 */
	@Override
	public int compareTo(CustomerItem object) {
		// Uses subtraction, so indices far apart in sign can overflow and give the wrong order.
		return this.index - object.getIndex();
	}

}
