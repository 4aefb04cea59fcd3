/*
 * Builds the rows of a grid in which row 0 shows a highlighted view holding a list of items,
 * beside two grid items, and every later row shows up to three grid items. On the first getView
 * call that finds a parent view, the item sizes are derived from the parent's height and cached in
 * fields. Each call then picks or reuses a row layout, looking up its slots through a holder kept
 * as the view's tag. It fills each slot with a new item view that gets the shared contract. The
 * highlighted view and some grid views are also kept in public fields.
 */
package evnotra.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.TipsProvider2;
import evnotra.view.category.HighlightedItemView;
import evnotra.view.category.SimpleGridItemView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Grid adapter whose first row shows a highlighted item beside two grid items.
 */
public final class HighlightedGridAdapter extends BaseAdapter {
	/**
	 * Each inner list is one row. Row 0 uses only its first two items, beside the highlighted
	 * view. Other rows use up to three, and a missing or null entry leaves that slot unfilled.
	 */
	private ArrayList<ArrayList<ContentItem2>> rows;
	/**
	 * Passed as a whole to the highlighted view each time row 0 is built.
	 */
	private ArrayList<ContentItem2> highlightedItems;
	private View parentView;
	private GridFragmentContract contract;

	/**
	 * Zero means not yet computed. Once both are set from the parent's height, they are never
	 * recomputed.
	 */
	private int highlightedWidth;
	private int highlightedHeight;	
	/**
	 * Shared by every grid item view. Zero means not yet computed.
	 */
	private int gridItemWidth;
	private int gridItemHeight;
	/**
	 * Public and static, so a change affects every instance. rowCount divides the parent height.
	 * If either value is zero, the grid sizes stay zero.
	 */
	public static int rowCount = 3;
	public static int columnCount = 4;

	/**
	 * These hold the views created by the latest getView calls for row 0, and for the middle slot
	 * of row 1.
	 */
	public HighlightedItemView highlightedView;
	public SimpleGridItemView firstGridView;
	public SimpleGridItemView secondGridView;

	/**
	 * Creates a new adapter object.
	 * 
	 * @param parentView
	 *            The parent view object.
	 * @param rows
	 *            The rows of items.
	 * @param highlightedItems
	 *            The items of the highlighted view.
	 * @param contract
	 *            The contract passed to the item views.
	 */
	public HighlightedGridAdapter(final View parentView, final ArrayList<ArrayList<ContentItem2>> rows, final ArrayList<ContentItem2> highlightedItems, final GridFragmentContract contract) {
		this.parentView = parentView;
		this.rows = rows;
		this.highlightedItems = highlightedItems;
		this.contract = contract;

	}

	/**
	 * Get the number of rows.
	 * 
	 * @return The number of rows.
	 */
	@Override
	public int getCount() {
		return rows.size();
	}

	/**
	 * Get a row of items.
	 * 
	 * @param position
	 *            The position of the row.
	 * @return The items of the row.
	 */
	@Override
	public Object getItem(final int position) {
		return rows.get(position);
	}

	/**
	 * Not used by this adapter.
	 * 
	 * @param position
	 *            The position of the row.
	 * @return Always returns 0.
	 */
	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/**
	 * Provides the view for the grid component.
	 * 
	 * @param position
	 *            The position of the row.
	 * @param convertView
	 *            A view to reuse.
	 * @param parent
	 *            The view that this view will be attached to.
	 * @return The view object to use as component.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ArrayList<ContentItem2> list = rows.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout firstLayout;
		RelativeLayout secondLayout;
		RelativeLayout thirdLayout;

		if(this.parentView != null){
			// Both sides must be zero, so the size is worked out only once per adapter.
			if(this.highlightedWidth == 0 && this.highlightedHeight == 0){
				int parentHeight = this.parentView.getHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom();
				// A parent that has not been laid out yet reports height 0. Measuring with spec 0
				// (UNSPECIFIED) gives it a natural height to use instead.
				if(parentHeight <= 0){
					this.parentView.measure(0, 0);
					parentHeight = this.parentView.getMeasuredHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom();
				}

				// The highlighted view takes about two thirds of the usable height, at a
				// width-to-height ratio of 1.77. For example, 600 px gives height 396 and width
				// (int)(396 × 1.77) = 700.
				this.highlightedHeight = (int) (parentHeight * 0.66);
				this.highlightedWidth = (int) (this.highlightedHeight*1.770f);
			}
		}
		
		if(this.parentView != null && gridItemWidth == 0 && gridItemHeight == 0 && rowCount != 0 && columnCount != 0){
			int gridHeight = this.parentView.getHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom();
			if(gridHeight <= 0){
				this.parentView.measure(0, 0);
				gridHeight = this.parentView.getMeasuredHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom();
			}

			// The parent height is split evenly into rowCount rows, at the same 1.77 ratio. For
			// example, 600 px with rowCount 3 gives height 200 and width 354.
			this.gridItemHeight = (gridHeight) / rowCount;
			this.gridItemWidth = (int) (this.gridItemHeight*1.770f);
		}

		// Row 0 uses a different layout from the other rows. A recycled view is accepted only if
		// its tag holds the holder type that belongs to the row being built.
		if(position == 0) {
			HighlightedGridHolder holder;
			
			// A recycled view may come from a triple row. Its tag would then be a
			// TripleGridHolder, so a new layout is inflated instead of making a bad cast.
			if (convertView == null || !(convertView.getTag() instanceof HighlightedGridHolder)) {
				final int gridResourceId = R.layout.highlightedgriditem_doublegrid;

				convertView = inflater.inflate(gridResourceId, null);
				holder = new HighlightedGridHolder();
				holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.highlighteditem_triple_first);
				holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_second);
				holder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_third);
				convertView.setTag(holder);
			} else {
				holder = (HighlightedGridHolder) convertView.getTag();
			}
			
			HighlightedItemView highlightedItemView;
			// A tips index of -1 means no item to show first, so the default constructor is used.
			if(contract instanceof TipsProvider2 && ((TipsProvider2)contract).getTipsIndex() != -1){
				highlightedItemView = new HighlightedItemView(parent.getContext(), ((TipsProvider2)contract).getTipsIndex());
			}else{
				highlightedItemView = new HighlightedItemView(parent.getContext());
			}
			
			// If the computed size is not positive, fixed dimension resources are used instead,
			// and the failure is logged.
			if(highlightedWidth > 0 && highlightedHeight > 0){
				highlightedItemView.setLayoutParams(new RelativeLayout.LayoutParams(highlightedWidth, highlightedHeight));
			}else{
				highlightedItemView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) highlightedItemView.getResources().getDimension(R.dimen.Highlighted_Width),
						(int) highlightedItemView.getResources().getDimension(R.dimen.Highlighted_Height)));
				
				AppLog.logError("HighlightedItemView", "setItemViewSize(): error to set the size of the view");
			}
			
			highlightedItemView.setGridFragmentContract(contract);
			highlightedItemView.setItems(highlightedItems);

			// The recycled slot may still hold an earlier highlighted view. It is cleared so that
			// only one is shown.
			holder.firstLayout.removeAllViews();
			holder.firstLayout.addView(highlightedItemView);
			
			highlightedView = highlightedItemView;
			if (list.size() > 0 && list.get(0) != null) {
				holder.secondLayout.removeAllViews();

				SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
				itemView.setItemViewSize(gridItemWidth, gridItemHeight);
				itemView.setGridFragmentContract(contract);
				itemView.setContent(list.get(0));

				holder.secondLayout.addView(itemView);
				firstGridView = itemView;
			}

			if (list.size() > 1 && list.get(1) != null) {
				holder.thirdLayout.removeAllViews();

				SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
				itemView.setItemViewSize(gridItemWidth, gridItemHeight);
				itemView.setGridFragmentContract(contract);
				itemView.setContent(list.get(1));

				holder.thirdLayout.addView(itemView);
			}
		} else {
			TripleGridHolder holder;
			
			// Mirrors the row 0 check: a recycled highlighted row is not reused here.
			if (convertView == null || !(convertView.getTag() instanceof TripleGridHolder)) {
				final int gridResourceId = R.layout.simplegriditem_triple;
				convertView = inflater.inflate(gridResourceId, null);
				holder = new TripleGridHolder();
				holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_first);
				holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_second);
				holder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_third);
				convertView.setTag(holder);
			} else {
				holder = (TripleGridHolder) convertView.getTag();
			}
			
			if (list.size() > 0 && list.get(0) != null) {
				firstLayout = holder.firstLayout;
				firstLayout.removeAllViews();
				
				SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
				itemView.setItemViewSize(gridItemWidth, gridItemHeight);
				itemView.setGridFragmentContract(contract);
				itemView.setContent(list.get(0));

				firstLayout.addView(itemView);
			}

			// Cleared before the check, so a recycled row whose new list is shorter shows nothing
			// in this slot.
			holder.secondLayout.removeAllViews();
			if (list.size() > 1 && list.get(1) != null) {
				secondLayout = holder.secondLayout;
				secondLayout.removeAllViews();

				SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
				itemView.setItemViewSize(gridItemWidth, gridItemHeight);
				itemView.setGridFragmentContract(contract);
				itemView.setContent(list.get(1));

				secondLayout.addView(itemView);
				
				// Only the middle item of row 1 is kept in secondGridView.
				if(position ==1){
					secondGridView = itemView;
				}
			}

			// Same clearing as the middle slot, so a short row leaves the third slot empty.
			holder.thirdLayout.removeAllViews();
			if (list.size() > 2 && list.get(2) != null) {
				thirdLayout = holder.thirdLayout;
				thirdLayout.removeAllViews();

				SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
				itemView.setItemViewSize(gridItemWidth, gridItemHeight);
				itemView.setGridFragmentContract(contract);
				itemView.setContent(list.get(2));

				thirdLayout.addView(itemView);
			}
		}
		
		AppLog.logInfo("getView", "getView " + this + "position: " + position);
		
		return convertView;
	}
}
