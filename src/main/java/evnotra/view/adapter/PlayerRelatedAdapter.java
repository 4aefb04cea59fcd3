/*
 * Supplies the related items shown in the player. Each item already owns its view, which getView
 * returns unchanged. While doing so, it keeps the image views of positions 1 and 2 in fields.
 */
package evnotra.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evnotra.contract.view.RelatedItem;
import evnotra.view.fragment.player.PlayerRelatedItemView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Adapter of the related items shown in the player.
 */
public final class PlayerRelatedAdapter extends BaseAdapter {

	private ArrayList<RelatedItem> items;
	private Context context;
	private View firstImageView;
	private View secondImageView;
	/**
	 * -1 means no position is selected, since list positions start at 0.
	 */
	private int selectedPosition = -1;

	/**
	 * Creates a new adapter object.
	 * 
	 * @param context
	 *            A context.
	 * @param items
	 *            A list of items to display.
	 */
	public PlayerRelatedAdapter(final Context context, final ArrayList<RelatedItem> items) {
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
		// convertView is not used. Each item returns its own view object, so rows are not recycled
		// between items.
		PlayerRelatedItemView itemView  = (PlayerRelatedItemView) items.get(position).getView();

		// Only positions 1 and 2 are kept, and each call overwrites the earlier value.
		if (position == 1) {
			this.firstImageView = itemView.findViewById(R.id.playerrelateditem_image);
		}

		if (position == 2) {
			this.secondImageView = itemView.findViewById(R.id.playerrelateditem_image);
		}

		return itemView;
	}
}
