/*
 * A click only hides the row's overlay, undoing what a long press on the row shows.
 */
package evnotra.view.settings;

import android.view.View;

public final class WatchlistPlayClickListener implements View.OnClickListener
{
	final WatchlistItemView itemView;
	
	public WatchlistPlayClickListener(WatchlistItemView itemView)
	{
		this.itemView = itemView;
	}
	
	@Override
	public final void onClick(View view)
	{
		itemView.itemViews.overlay.setVisibility(View.GONE);
	}
	
}
