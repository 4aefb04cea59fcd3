package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.ContentItem2;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * This is the representation of content retrieved from the REST API. 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content implements ContentCollectionResponse, Serializable {
	/**
	 * These names must match the JSON keys for deserialization.
	 */
	@JsonProperty(value = "ErrorMessage")
	@Element (name = "ErrorMessage", required = false)
	private String errorMessage;
	@JsonProperty(value = "Items")
	@ElementList (name = "Items", required = false)
	private ArrayList<ContentItem>  items;
	@JsonProperty(value = "Success")
	@Element (name = "Success", required = false)
	private boolean success;

	
	/**
	 * Retrieves the error message.
	 * @return The error message.
	 */
	@Override
	public String getErrorMessage() {
		// May return null, unlike the getters in the other entities, which turn null into an empty
		// string.
		return this.errorMessage;
	}

	/**
	 * Retrieves the items.
	 * @return A list of items.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<ContentItem2> getItems() {
		// Copies into a new list typed as ContentItem2. An unset list gives an empty result,
		// and changes do not reach the stored items.
		ArrayList<ContentItem2> toReturn = new ArrayList<ContentItem2>(); 
		if (this.items != null) {
			for(ContentItem inner : this.items) {
				toReturn.add(inner);
			}
		}
		return toReturn;
	}

	/**
	 * Retrieves the success.
	 * @return True if the call was successful; false otherwise.
	 */
	@Override
	public boolean isSuccess() {
		// False when Success is absent.
		return this.success;
	}

	

	
}
