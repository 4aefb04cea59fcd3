/*
 * Named, indexed collection with a view type and object URL, whose contents are collection
 * responses.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface ContentCollection {
	String getName();
	String getId();
	String getObjectUrl();
	int getIndex();
	int getViewType();
	ArrayList<ContentCollectionResponse> getContents();
}
