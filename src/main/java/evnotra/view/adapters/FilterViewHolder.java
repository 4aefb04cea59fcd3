package evnotra.view.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;

import evnotra.view.widget.TextViewPlus;

/**
 * <p/>
 * <p>Description: The FilterViewHolder class is responsible for holding views for the FilterAdapter.
 */
public final class FilterViewHolder {

    /**
     * The icon view of the filter.
     */
    public ImageView icon;

    /**
     * The text view of the filter.
     */
    public TextViewPlus label;

    /**
     * The layout of the filter item element.
     */
    public LinearLayout layout;
}
