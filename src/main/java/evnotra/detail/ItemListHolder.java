/*
 * Holds one list reference for ItemsHolder users: getItemList returns exactly what setItemList
 * stored, or null before any call.
 */
package evnotra.detail;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ItemsHolder;

import java.util.List;

public final class ItemListHolder implements ItemsHolder {

	private List<ContentItem2> items;

	@Override
	public final List<ContentItem2> getItemList() {
		return this.items;
	}

	@Override
	public final void setItemList(List<ContentItem2> items) {
		this.items = items;
	}
}
