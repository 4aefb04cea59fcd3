/*
 * Any touch on the attached view hides the row's overlay and returns true, consuming the event so
 * that view gets no click.
 */
package evnotra.view.settings;

import android.view.MotionEvent;
import android.view.View;

public final class WatchlistTouchListener implements View.OnTouchListener
{
	final WatchlistItemView itemView;
	
	public WatchlistTouchListener(WatchlistItemView itemView)
	{
		this.itemView = itemView;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		itemView.itemViews.overlay.setVisibility(View.GONE);
		
		return true;
	}
	
}
