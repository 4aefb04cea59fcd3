/*
 * On click, passes the captured item's id to the presenter's updateFavorite and then hides the
 * row's overlay; the item is the one given at construction, not re-read from the presenter.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.contract.model.ContentItem2;

public final class WatchlistYesClickListener implements View.OnClickListener
{
	final WatchlistItemView itemView;
	
	final ContentItem2 item;
	
	public WatchlistYesClickListener(WatchlistItemView itemView, ContentItem2 item)
	{
		this.itemView = itemView;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view)
	{
		itemView.presenter.updateFavorite(item.getId());
		itemView.itemViews.overlay.setVisibility(View.GONE);
	}
	
}
