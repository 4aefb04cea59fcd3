/*
 * Holds one popover group for PopoverFragment2: an optional title and icon, its rows in order, and
 * multiSelect, which makes the fragment track and highlight a selected row.
 */
package evnotra.view.popover;

import android.graphics.drawable.Drawable;

import evnotra.service.drawable.ExternalResources;

import java.util.ArrayList;

public final class PopoverSection {
	protected String title;
	protected Drawable icon;
	protected boolean multiSelect;
	protected ArrayList<PopoverItem> items;

	public PopoverSection(String title, ArrayList<PopoverItem> items, boolean multiSelect) {
		this.title = title;
		this.multiSelect = multiSelect;
		this.items = items;
	}

	public final void setIcon(String iconFile) {
		icon = ExternalResources.getInstance().getDrawable(iconFile);
	}
}
