/*
 * Holds a menu entry's id, settings category and title, all set by the constructor and kept as
 * public fields.
 */
package evnotra.view;

import evnotra.common.enums.SettingsCategory;

public final class MenuEntry {

	public int itemId;
	public SettingsCategory itemKind;
	public String title;

	public MenuEntry(int itemId, SettingsCategory itemType, String title)
	{
		this.itemId = itemId;
		this.itemKind = itemType;
		this.title = title;
	}
}
