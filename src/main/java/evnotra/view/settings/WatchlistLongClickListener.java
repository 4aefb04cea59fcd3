/*
 * A long press shows the row's overlay and returns true, consuming the press so no normal click
 * follows it.
 */
package evnotra.view.settings;

import android.view.View;

public final class WatchlistLongClickListener implements View.OnLongClickListener
{
	final WatchlistItemView itemView;
	
	public WatchlistLongClickListener(WatchlistItemView itemView)
	{
		this.itemView = itemView;
	}
	
	@Override
	public final boolean onLongClick(View view)
	{
		itemView.itemViews.overlay.setVisibility(View.VISIBLE);
		
		return true;
	}
	
}
