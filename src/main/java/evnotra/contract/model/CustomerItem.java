package evnotra.contract.model;

import java.util.ArrayList;

/**
 * Customer-facing item with filters, colour, containers, lock and removable flags. It is
 * Comparable, so lists of items can be sorted in whatever order implementations define.
 */
public interface CustomerItem extends Comparable<CustomerItem> {
	ArrayList<SelectableItem> getFilters();
	String getColor();
	ArrayList<ContentCollection> getContainer();
	boolean isSuccess();
	boolean isLocked();
	String getId();
	String getName();
	String getObjectUrl();
	int getIndex();
	boolean isRemovable();
	int getViewType();
}
