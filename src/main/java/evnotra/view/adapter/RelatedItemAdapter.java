/*
 * Supplies related items, letting each item build its own row view. Each row is told whether its
 * position is the selected one. While doing so, the adapter keeps the image views of positions 1
 * and 2 and logs every getView call.
 */
package evnotra.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evnotra.common.AppLog;
import evnotra.contract.view.ListItemContract;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Adapter of related items.
 */
public final class RelatedItemAdapter extends BaseAdapter {

	private ArrayList<ListItemContract> items;
	private Context context;
	private View firstImageView;
	private View secondImageView;
	private int loaderResId = R.drawable.frame_loader_hbo_go;
	private int placeholderResId = R.drawable.frame_loader_hbo_go;
	/**
	 * Public, so callers can set it. The default -1 matches no position, so no row is drawn as
	 * selected.
	 */
	public int selectedPosition = -1;

	/**
	 * Creates a new adapter object.
	 * 
	 * @param context
	 *            A context.
	 * @param items
	 *            A list of items to display.
	 */
	public RelatedItemAdapter(final Context context, final ArrayList<ListItemContract> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is passed on, so the item decides whether to reuse it. The last argument is
		// true only for the row whose position equals selectedPosition.
		final View itemView  = items.get(position).getView(position, convertView, parent, position == selectedPosition);

		// Each call at these positions overwrites the stored image view.
		if (position == 1) {
			this.firstImageView = itemView.findViewById(R.id.relateditem_image);
		}

		if (position == 2) {
			this.secondImageView = itemView.findViewById(R.id.relateditem_image);
		}
		
		AppLog.logInfo("getView", "getView " + this + "position: " + position);

		return itemView;
	}
}
