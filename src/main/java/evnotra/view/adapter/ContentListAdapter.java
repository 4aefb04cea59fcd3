/*
 * Feeds a list of ListItem objects to an Android list view. Each row's view is built by the item
 * itself, which receives the recycled view, the parent, the shared display style and the title
 * flag.
 */
package evnotra.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evnotra.contract.view.DisplayStyle;
import evnotra.contract.view.ListItem;

import java.util.ArrayList;

public final class ContentListAdapter extends BaseAdapter{
	boolean showTitles;
	private ArrayList<ListItem> items;
	private DisplayStyle displayStyle;
	public ContentListAdapter(ArrayList<ListItem> items, DisplayStyle displayStyle, Boolean showTitles) {
		this.items = items;
		this.displayStyle = displayStyle;
		this.showTitles = showTitles.booleanValue( );
	}

	public final int getCount()	{
		return this.items.size( );
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * Every row reports id 0. BaseAdapter's default hasStableIds is false, so the list does not
	 * rely on these ids.
	 */
	public final long getItemId(int position)  {
		return 0;
	}

	public final View getView(int index, View convertView, ViewGroup parent) {
		// Recycling is left to the item: convertView is passed through unchanged, and whatever the
		// item returns becomes the row.
		return items.get(index).getView(convertView, parent, displayStyle, showTitles);
	}
}
