/*
 * Same flow as the row tap, but for the play button. It passes the name to refreshFavorites, then
 * calls load for Extra or Special content. Otherwise it calls showFor with loading true, which the
 * show runnable hands to setMuted. It sends no tracking event.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;

public final class WatchlistPlayButtonListener implements View.OnClickListener
{
	final WatchlistItemView itemView;
	
	final ContentItem2 item;
	
	public WatchlistPlayButtonListener(WatchlistItemView itemView, ContentItem2 item)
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
			itemView.watchlistContract.showFor(itemView.presenter.getItem(), true);
		}
	}
	
}
