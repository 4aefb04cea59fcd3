/*
 * Selectable entry with an int id, name, URL, view type and selected flag.
 */
package evnotra.contract.model;

public interface SelectableItem {
	String getName();
	boolean isSelected();
	int getId();
	String getUrl(); 
	int getViewType();
}
