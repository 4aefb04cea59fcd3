/*
 * Result wrapper pairing a list of content items with a success flag and error message.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface ContentCollectionResponse {
	ArrayList<ContentItem2> getItems();
	boolean isSuccess();
	String getErrorMessage();	
}
