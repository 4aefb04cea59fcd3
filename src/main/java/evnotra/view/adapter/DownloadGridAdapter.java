/*
 * Presents a flat list of download items as columns of three inside a horizontal list
 * (AbsHListView). getCount reports columns, not items, and column p shows items 3p, 3p+1 and 3p+2.
 * getView builds or reuses a vertical LinearLayout holding three inflated DownloadItemView cells,
 * kept in a DownloadItemHolder tag so recycled columns skip inflation. Cells past the end of the
 * list are hidden but kept, so every column has the same shape.
 */
package evnotra.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import evnotra.common.DisplayUtils;
import evnotra.contract.model.DownloadItem2;
import evnotra.view.category.DownloadItemView;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;

public final class DownloadGridAdapter extends BaseAdapter {
	LayoutInflater inflater;
	public ArrayList<DownloadItem2> items;
	private Context context;

	public DownloadGridAdapter(Context context, ArrayList<DownloadItem2> items) {
		this.context = context;
		this.items = items;
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	// Each column of the list holds up to three items stacked vertically.
	public final int getCount() {
		// Rounds up so a partial last column still counts: 7 items give ceil(7 / 3.0) = 3 columns,
		// the last holding only item 6.
		return (int)Math.ceil(this.items.size() / 3.0D);
	}

	public final Object getItem(int position) {
		// Returns the first item of the column, for example position 2 maps to index 6.
		return this.items.get(position * 3);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DownloadItem2 item1 = this.items.get(position * 3);
		DownloadItem2 item2;
		// The bounds checks matter only for the last column: with 7 items, column 2 gets item 6
		// plus two nulls, which bindItem hides.
		if (position * 3 + 1 < this.items.size()) {
			item2 = this.items.get(position * 3 + 1);
		} else {
			item2 = null;
		}
		DownloadItem2 item3;
		if (position * 3 + 2 < this.items.size()) {
			item3 = this.items.get(position * 3 + 2);
		} else {
			item3 = null;
		}
		DownloadItemHolder holder;
		// A recycled view is reused only when it is a LinearLayout, whose tag was set to the
		// holder when it was built in the branch below.
		if ((convertView != null) && ((convertView instanceof LinearLayout))) {
			holder = (DownloadItemHolder)convertView.getTag();
		} else {
			LinearLayout layout = new LinearLayout(this.context);
			convertView = layout;
			// The three items are stacked top to bottom.
			layout.setOrientation(LinearLayout.VERTICAL);
			AbsHListView.LayoutParams localLayoutParams = new AbsHListView.LayoutParams();
			// 5 dp of right padding, converted to pixels, separates neighbouring columns.
			layout.setPadding(0, 0, DisplayUtils.dipToPx(5.0F), 0);
			layout.setLayoutParams(localLayoutParams);
			holder = new DownloadItemHolder();
			holder.column1 = new DownloadItemView(this.context);
			// With a non-null root, inflate attaches the layout's content to the cell and returns
			// that same root, so the cast yields the cell; initViews is called only after the
			// content exists.
			holder.column1 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, holder.column1));
			layout.addView(holder.column1);
			holder.column1.initViews();
			holder.column2 = new DownloadItemView(this.context);
			holder.column2 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, holder.column2));
			layout.addView(holder.column2);
			holder.column2.initViews();
			holder.column3 = new DownloadItemView(this.context);
			holder.column3 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, holder.column3));
			layout.addView(holder.column3);
			holder.column3.initViews();
			// The holder in the tag lets later calls rebind the three cells without inflating
			// again.
			layout.setTag(holder);
		}
		bindItem(holder.column1, item1);
		bindItem(holder.column2, item2);
		bindItem(holder.column3, item3);
		return convertView;
	}

	private static void bindItem(DownloadItemView view, DownloadItem2 item) {
		if (item == null) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so a partial column lines
			// up with full ones.
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setContent(item);
		}
	}
}
