/*
 * Genre list whose items are image entries.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface ImageEntryList extends GenreList {
	ArrayList<ImageEntry> getItems();
}
