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

/**
 * Adapter for a horizontal list where each column packs three downloads vertically.
 */
public final class DownloadGridAdapter extends BaseAdapter {
	LayoutInflater inflater;
	public ArrayList<DownloadItem2> items;
	private Context context;

	public DownloadGridAdapter(Context paramContext, ArrayList<DownloadItem2> paramArrayList) {
		this.context = paramContext;
		this.items = paramArrayList;
		this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
	}

	// Each column of the list holds up to three items stacked vertically.
	public final int getCount() {
		// For example 7 items give ceil(7 / 3.0) = 3 columns, the last holding one item.
		return (int)Math.ceil(this.items.size() / 3.0D);
	}

	public final Object getItem(int paramInt) {
		// Returns only the first item of the column, e.g. column 2 maps to items[6].
		return this.items.get(paramInt * 3);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// The first slot is always filled, since getCount only reports columns that start inside
		// the list.
		DownloadItem2 localItem1 = this.items.get(paramInt * 3);
		DownloadItem2 localItem2;
		if (paramInt * 3 + 1 < this.items.size()) {
			localItem2 = this.items.get(paramInt * 3 + 1);
		} else {
			localItem2 = null;
		}
		DownloadItem2 localItem3;
		if (paramInt * 3 + 2 < this.items.size()) {
			localItem3 = this.items.get(paramInt * 3 + 2);
		} else {
			localItem3 = null;
		}
		DownloadItemHolder localDownloadItemHolder;
		// A recycled LinearLayout is assumed to carry the holder set as its tag when it was built
		// below.
		if ((paramView != null) && ((paramView instanceof LinearLayout))) {
			localDownloadItemHolder = (DownloadItemHolder)paramView.getTag();
		} else {
			LinearLayout layout = new LinearLayout(this.context);
			paramView = layout;
			// Orientation 1 is vertical, stacking the three items top to bottom.
			layout.setOrientation(1);
			// Layout params come from the horizontal list library, because the column is hosted by
			// that list rather than a framework ListView.
			AbsHListView.LayoutParams localLayoutParams = new AbsHListView.LayoutParams();
			layout.setPadding(0, 0, DisplayUtils.dipToPx(5.0F), 0);
			layout.setLayoutParams(localLayoutParams);
			localDownloadItemHolder = new DownloadItemHolder();
			localDownloadItemHolder.column1 = new DownloadItemView(this.context);
			// The inflated layout is attached to the freshly created view, and the cast assumes
			// inflate returns that same root.
			localDownloadItemHolder.column1 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, localDownloadItemHolder.column1));
			layout.addView(localDownloadItemHolder.column1);
			// initViews runs after the view joins the column so its children exist from the
			// inflated layout.
			localDownloadItemHolder.column1.initViews();
			localDownloadItemHolder.column2 = new DownloadItemView(this.context);
			localDownloadItemHolder.column2 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, localDownloadItemHolder.column2));
			layout.addView(localDownloadItemHolder.column2);
			localDownloadItemHolder.column2.initViews();
			localDownloadItemHolder.column3 = new DownloadItemView(this.context);
			localDownloadItemHolder.column3 = ((DownloadItemView)this.inflater.inflate(R.layout.download_item, localDownloadItemHolder.column3));
			layout.addView(localDownloadItemHolder.column3);
			localDownloadItemHolder.column3.initViews();
			layout.setTag(localDownloadItemHolder);
		}
		bindItem(localDownloadItemHolder.column1, localItem1);
		bindItem(localDownloadItemHolder.column2, localItem2);
		bindItem(localDownloadItemHolder.column3, localItem3);
		return paramView;
	}

	private static void bindItem(DownloadItemView view, DownloadItem2 item) {
		if (item == null) {
			// INVISIBLE rather than GONE keeps an empty slot's space, so partial columns stay the
			// same height as full ones.
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setContent(item);
		}
	}
}
