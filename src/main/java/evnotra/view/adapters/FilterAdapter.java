/*
 * Builds the rows of a filter from PopoverItem entries, reusing a recycled row through the
 * FilterViewHolder kept in its tag. Each row shows the item's title, and the row whose title
 * equals selectedFilter gets the active background. For the CINEMAX brand, rows also get a special
 * font and a large pixel text size. The active row gets black text and an icon looked up from the
 * item's subtitle; the other rows get white text and the item's own icon.
 */
package evnotra.view.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.popover.PopoverItem;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * <p>Description: The FilterAdapter class populates the filter of any type of category.
 */
public final class FilterAdapter extends BaseAdapter {

    /**
     * The list of items in the filter.
     */
    private ArrayList<PopoverItem> items;

    /**
     * Identifier string of the filter currently selected.
     */
    private String selectedFilter;

    /**
     * Used for fonts, colours, dimensions and drawables, while the inflater comes from the
     * parent's context.
     */
    private Context context;

    /**
     * Constructs a new FilterAdapter with the given list of filter items.
     * @param context The context.
     * @param items The filter items.
     */
    public FilterAdapter(Context context, ArrayList<PopoverItem> items, String selectedFilter) {
        super();
        this.items = items;
        this.selectedFilter = selectedFilter;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PopoverItem item = items.get(position);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FilterViewHolder holder = new FilterViewHolder();

        if (item != null) {
            // A row is inflated only when there is nothing to recycle. Its three child views are
            // found once and kept in the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filteritem, null);
                holder = new FilterViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.filteritem_icon);
                holder.label = (TextViewPlus) convertView.findViewById(R.id.filteritem_filter);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.filteritem_layout);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
        }

        // The title is set before the selection checks below, which compare the label's text, so
        // this order must stay.
        holder.label.setText(item.getTitle());

        if (AppConfig.brand == Brand.CINEMAX) {
            holder.label.setTypeface(TypefaceCache.getTypeface(context, "gotham-bold-ita"));
            // getDimension returns pixels, so the size is set in pixels.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.FontSize_Large));

            // For example, with selectedFilter "Comedy", only the row titled "Comedy" gets the
            // active panel, black text and the subtitle-based icon.
            if(holder.label.getText().equals(this.selectedFilter)) {
                holder.layout.setBackgroundResource(R.drawable.filter_panel_active);
                holder.label.setTextColor(context.getResources().getColor(R.color.black));
                holder.icon.setImageDrawable(context.getResources().getDrawable(ViewHelper.getFilterIconFromString(item.getSubtitle())));
            } else {
                holder.layout.setBackgroundResource(R.drawable.filter_panel);
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
                holder.icon.setImageDrawable(item.getIcon());
            }

        } else {
            // Outside CINEMAX the icon is always the item's own, and only the background marks the
            // selected row.
            holder.icon.setImageDrawable(item.getIcon());

            if(holder.label.getText().equals(this.selectedFilter)) {
                holder.layout.setBackgroundResource(R.drawable.menu_panel_active);
            } else {
                holder.layout.setBackgroundResource(R.drawable.menu_panel);
            }
        }

        return convertView;
    }
}
