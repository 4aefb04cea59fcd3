package evnotra.view.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.contract.view.ItemView;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * <p/>
 * <p>Description: The GroupedAdapter class is responsible for populating the sticky list headers.
 */
public final class GroupedAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The LayoutInflater instance of this class.
     */
    private LayoutInflater inflater;

    /**
     * The list of items in the adapter.
     */
    private ArrayList<ItemView> items;

    /**
     * The item last shown at position 0.
     */
    private ItemView firstItem;

    /**
     * The item last shown at position 1.
     */
    private ItemView secondItem;

    /**
     * The item last shown at position 2.
     */
    private ItemView thirdItem;

    /**
     * The application context.
     */
    private Context context;

    /**
     * Constructs a new GroupedAdapter with the given Context and group collection.
     * @param context The context.
     * @param groupCollection The list of items to be grouped.
     */
    public GroupedAdapter(Context context, ArrayList<ItemView> groupCollection) {
        super();
        this.context = context;
        this.items = groupCollection;
        this.inflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each ItemView builds or recycles its own row view; the adapter only passes convertView
        // along.
        ItemView item = items.get(position);

        View view = item.getView(convertView, parent);

        // The items at positions 0 to 2 are remembered each time those rows are built.
        if (position == 0) {
            firstItem = item;
        }

        if (position == 1) {
            secondItem = item;
        }

        if (position == 2) {
            thirdItem = item;
        }
        AppLog.logInfo("getView", "getView " + this + "position: " + position );

        return view;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder(this);
            convertView = inflater.inflate(R.layout.groupitemheader, parent, false);
            holder.title = (TextViewPlus) convertView.findViewById(R.id.groupitemheader_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The empty-string concatenation turns a null header title into the text "null".
        String headerText = "" + items.get(position).getCategoryId();
        holder.title.setText(headerText);

        // holder is never null here; the title check only skips styling when the layout lacks the
        // text view.
        if (AppConfig.brand == Brand.CINEMAX && holder != null && holder.title != null) {
            holder.title.setTypeface(TypefaceCache.getTypeface(holder.title.getContext(), "gotham-bold-ita"));
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.white));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.title.getResources().getDimension(R.dimen.FontSize_Large));
        }

        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        // Items are grouped by the first character of their header title
        return items.get(position).getCategoryId().length() > 0 ? items.get(position).getCategoryId().charAt(0) : 0;
    }
}
