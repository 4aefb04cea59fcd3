/*
 * Shows search results in a RecyclerView. Callers set the public fields before the adapter is
 * used. Each holder binds one item together with the category title.
 */
package evnotra.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnotra.contract.model.ContentItem2;
import evnotra.view.category.ContentItemViewHolder;

import hu.hbo.evnotra.R;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {

	public List<ContentItem2> items;		

	public String categoryTitle;
	public int itemWidth;
	public int itemHeight;

	/**
	 * The holder is first bound to items.get(0), so the list must not be empty when holders are
	 * created. onBindViewHolder then rebinds it to the real position.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View layout = inflater.inflate(R.layout.item_search_result, parent, false);

		ContentItemViewHolder vh = new ContentItemViewHolder(layout, itemWidth, itemHeight);

		vh.content = items.get(0);
		vh.query = categoryTitle;
		vh.bind();

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		ContentItemViewHolder vh = (ContentItemViewHolder) viewHolder;	
		// The old bitmap is cleared first, so a recycled holder does not keep showing the previous
		// item's image.
		vh.contentImage.setImageBitmap(null);
		vh.content = items.get(position);
		vh.query = categoryTitle;
		vh.bind();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}	
}
