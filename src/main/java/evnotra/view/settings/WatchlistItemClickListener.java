/*
 * Handles a tap on a watchlist row. It first passes the item name to the presenter's
 * refreshFavorites. It then calls the presenter's load for Extra and Special content, or otherwise
 * asks the fragment through showFor to open the presenter's item without loading. Finally it sends
 * a FAVORITES_Menu tracking event labelled with the row's group.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;
import evnotra.service.adobe.GoogleTrackingService;

public final class WatchlistItemClickListener implements View.OnClickListener
{
	final WatchlistItemView itemView;
	
	final ContentItem2 item;
	
	public WatchlistItemClickListener(WatchlistItemView itemView, ContentItem2 item)
	{
		this.itemView = itemView;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view)
	{
		String name = item.getName();
		item.getGenre();
		item.getSeasonName();
		itemView.presenter.refreshFavorites(name);
		
		if (ContentType2.Extra.equals(ContentType2.fromCode(item.getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(item.getContentType())))
		{
			itemView.presenter.load();
		}
		else
		{
			itemView.watchlistContract.showFor(itemView.presenter.getItem(), false);
		}
		
		GoogleTrackingService.getInstance();
		GoogleTrackingService.sendEvent("FAVORITES_Menu", itemView.groupName, "Tap " + itemView.presenter.getItem().getName());
	}
	
}
