/*
 * Wraps the ContentItem entries of a purchased-items payload; in XML the items sit directly under
 * the PurchasedItems root with no wrapper element, and in JSON they sit under ContentItems.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "PurchasedItems", strict = false)
public final class PurchasedItems implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("ContentItems")
	@ElementList(inline = true, required = false)
	private List<ContentItem> contentItems = new ArrayList<ContentItem>();

	/**
	 * Returns the stored list itself, so changes made by the caller alter this object; a null
	 * field is first replaced by a new empty list.
	 */
	public final List<ContentItem> getMediaItems() {

		if (contentItems == null) {

			contentItems = new ArrayList<ContentItem>();

		}

		return contentItems;

	}

	public final void setMediaItems(List<ContentItem> contentItems) {
		this.contentItems = contentItems;
	}

}
