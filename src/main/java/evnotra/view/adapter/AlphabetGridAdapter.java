package evnotra.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.GridFragmentContract;
import evnotra.view.category.SimpleGridItemView;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Grid adapter showing three items per row, with an alphabet letter above the first item.
 */
public final class AlphabetGridAdapter extends BaseAdapter {
	/**
	 * Each inner list is one row of up to three items; the first item's alphabet letter is shown
	 * above the row.
	 */
	private ArrayList<ArrayList<ContentItem2>> rows;
	private View parentView;
	private GridFragmentContract contract;

	/**
	 * Computed once, on the first getView call that sees a zero size; rowCount and columnCount are
	 * static and shared by every instance.
	 */
	private int itemWidth;
	private int itemHeight;
	public static int rowCount = 3;
	public static int columnCount = 4;

	private SimpleGridItemView focusedView;
	public SimpleGridItemView firstItemView;

	/**
	 * Creates a new adapter object.
	 * 
	 * @param parentView
	 *            The parent view object.
	 * @param rows
	 *            The rows of items.
	 * @param contract
	 *            The contract passed to the item views.
	 */
	public AlphabetGridAdapter(final View parentView, final ArrayList<ArrayList<ContentItem2>> rows, final GridFragmentContract contract) {
		this.parentView = parentView;
		this.rows = rows;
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
		AlphabetGridHolder holder;
		
		if(this.parentView != null && this.itemWidth == 0 && this.itemHeight == 0 && rowCount != 0 && columnCount != 0){
			// The height of one alphabet label is subtracted before dividing by rowCount, so
			// letters and items fit together.
			int parentHeight = this.parentView.getHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom() - measureAlphabetHeight(parentView);
			if(parentHeight <= 0){
				this.parentView.measure(0, 0);
				parentHeight = this.parentView.getMeasuredHeight() -this.parentView.getPaddingTop() - this.parentView.getPaddingBottom() - measureAlphabetHeight(parentView);
			}
			
			// For a 640 px inner height with a 40 px letter and three rows, each item is 200 px
			// high and 354 px wide.
			this.itemHeight = (parentHeight) / rowCount;
			this.itemWidth = (int) (this.itemHeight*1.770f);
		}
		
		// Any non-null convertView is assumed to carry an AlphabetGridHolder tag.
		if (convertView == null) {
			final int gridResourceId = R.layout.simplegriditem_triple;

			convertView = inflater.inflate(gridResourceId, null);
			holder = new AlphabetGridHolder();
			holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_first);
			holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_second);
			holder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.simplegriditem_triple_third);
			holder.alphabetView = (TextViewPlus) convertView.findViewById(R.id.simplegriditem_triple_alphabet);
			convertView.setTag(holder);
		} else {
			holder = (AlphabetGridHolder) convertView.getTag();
		} 

		if (list.size() > 0 && list.get(0) != null) {
			holder.firstLayout.removeAllViews();
			holder.firstLayout.setVisibility(View.VISIBLE);
			
			SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
			itemView.setItemViewSize(itemWidth, itemHeight);
			itemView.setGridFragmentContract(contract);
			itemView.setContent(list.get(0));

			holder.firstLayout.addView(itemView);
			this.firstItemView = itemView;
			
			// A non-empty letter is shown; an empty one hides the label but keeps its space so
			// rows stay aligned.
			if(!list.get(0).getAlphabet().equals("")) {
				holder.alphabetView.setText(list.get(0).getAlphabet());
				holder.alphabetView.setVisibility(View.VISIBLE);
				
			} else {
				holder.alphabetView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Empty slots are hidden but keep their space, and their old child views stay
			// attached.
			holder.firstLayout.setVisibility(View.INVISIBLE);
		}

		if (list.size() > 1 && list.get(1) != null) {
			holder.secondLayout.removeAllViews();
			holder.secondLayout.setVisibility(View.VISIBLE);

			SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
			itemView.setItemViewSize(itemWidth, itemHeight);
			itemView.setGridFragmentContract(contract);
			itemView.setContent(list.get(1));

			holder.secondLayout.addView(itemView);
			
			// Only row 1's middle item is kept.
			if(position ==1){
				focusedView = itemView;
			}
		} else  {
			holder.secondLayout.setVisibility(View.INVISIBLE);
		}


		if (list.size() > 2 && list.get(2) != null) {
			holder.thirdLayout.removeAllViews();
			holder.thirdLayout.setVisibility(View.VISIBLE);

			SimpleGridItemView itemView = new SimpleGridItemView(parent.getContext());
			itemView.setItemViewSize(itemWidth, itemHeight);
			itemView.setGridFragmentContract(contract);
			itemView.setContent(list.get(2));

			holder.thirdLayout.addView(itemView);
		} else {
			holder.thirdLayout.setVisibility(View.INVISIBLE);
		}

		if(list != null && list.size() > 0) {
			// Rows after the first that start a new letter get a left inset; all others have their
			// padding reset, since views are recycled.
			if(!list.get(0).getAlphabet().equals("") && position != 0) {
				convertView.setPadding((int) convertView.getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Measures the height of the alphabet letter of a row layout.
	 */
	private static int measureAlphabetHeight(View view){
		// Inflates a spare row layout only to measure its label, because the parent's rows may not
		// exist or be laid out yet.
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int gridResourceId = R.layout.simplegriditem_triple;
		View itemLayout = inflater.inflate(gridResourceId, null);
		
		int alphabetHeight = 0;
		
		if(itemLayout != null && itemLayout.findViewById(R.id.simplegriditem_triple_alphabet) != null){
			View alphabetView = itemLayout.findViewById(R.id.simplegriditem_triple_alphabet);
			alphabetView.setVisibility(View.VISIBLE);
			alphabetHeight = alphabetView.getHeight();
			// A freshly inflated view has no layout height yet, so an unconstrained measure
			// supplies it.
			if(alphabetHeight <= 0){
				alphabetView.measure(0, 0);
				alphabetHeight = alphabetView.getMeasuredHeight();
			}
		}
		
		return alphabetHeight;
	}
}
