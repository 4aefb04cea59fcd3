/*
 * Labelled group of content items, returned as a plain List.
 */
package evnotra.contract.model;

import java.util.List;

public interface ContentGroup {
	List<ContentItem2> getContents();	
	String getLabel();
}
