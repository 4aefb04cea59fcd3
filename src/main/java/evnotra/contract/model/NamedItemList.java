/*
 * Named items held as one list that is read and replaced whole.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface NamedItemList {
	ArrayList<NamedItem> getItems();
	void setItems(ArrayList<NamedItem> namedItems);
}
