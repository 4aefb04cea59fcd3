package evnotra.view.adapters;

import android.widget.LinearLayout;

import evnotra.view.widget.TextViewPlus;

/**
 * <p/>
 * <p>Description: The SeasonViewHolder class is responsible for holding views for the SeasonEpisodeAdapter.
 */
public final class SeasonViewHolder {

    /**
     * The text view of the number.
     */
    public TextViewPlus number;

    /**
     * The text view of the title.
     */
    public TextViewPlus title;

    /**
     * The layout of the item element.
     */
    public LinearLayout layout;
}
