/*
 * Builds the rows of the season and episode selector from EpisodeInfo entries, reusing recycled
 * rows through the SeasonViewHolder in their tag. Each row shows an optional number and a title.
 * The row matching selectedKey, either by title or by season index, gets the active background.
 * For the CINEMAX brand, rows also get a special font, a large pixel text size, and black text
 * when active or white otherwise.
 */
package evnotra.view.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.contract.model.EpisodeInfo;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * <p/>
 * <p>Description: The SeasonEpisodeAdapter class is responsible for populating the filter of the series category.
 */
public final class SeasonEpisodeAdapter extends BaseAdapter {

    /**
     * The list of items in the filter.
     */
    private ArrayList<EpisodeInfo> seasons;

    /**
     * String of the selected filter.
     */
    private String selectedKey;

    /**
     * The current context for this instance of the adapter.
     */
    private Context context;

    /**
     * Constructs a new SeasonEpisodeAdapter with the given list of seasonal episode items.
     * @param context The application context.
     * @param items The seasonal items.
     */
    public SeasonEpisodeAdapter(Context context, ArrayList<EpisodeInfo> items, String selectedKey) {
        super();
        this.seasons = items;
        this.selectedKey = selectedKey;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return seasons.size();
    }

    @Override
    public final Object getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EpisodeInfo info = seasons.get(position);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SeasonViewHolder holder = new SeasonViewHolder();

        // A null item gets an empty row.
        if (convertView == null) {
            // A row is inflated only when there is nothing to recycle, and its children are found
            // once and kept in the tag.
            convertView = inflater.inflate(R.layout.seasonandepisode, null);
            holder = new SeasonViewHolder();
            holder.number = (TextViewPlus) convertView.findViewById(R.id.seasonandepisode_number);
            holder.title = (TextViewPlus) convertView.findViewById(R.id.seasonandepisode_title);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.seasonandepisode_layout);
            convertView.setTag(holder);
        } else {
            holder = (SeasonViewHolder) convertView.getTag();
        }

        if (info == null) {
            // The number is hidden and the title cleared, so a recycled row shows nothing left
            // over from the entry it held before.
            holder.number.setVisibility(View.GONE);
            holder.title.setText("");
            return convertView;
        }

        // A number of -1 means the row shows no number.
        if (info.getNumber() == -1) {
            holder.number.setVisibility(View.GONE);
        } else {
            // Set back to visible because a recycled row may have had its number hidden by an
            // earlier -1 or null entry.
            holder.number.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into its decimal text, so 3 becomes
            // "3".
            holder.number.setText("" + info.getNumber());
        }

        holder.title.setText(info.getTitle());

        if (AppConfig.brand == Brand.CINEMAX) {
            holder.number.setTypeface(TypefaceCache.getTypeface(holder.title.getContext(), "gotham-bold-ita"));
            // getDimension gives pixels, so setTextSize is told the unit is pixels.
            holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.FontSize_Large));
            holder.title.setTypeface(TypefaceCache.getTypeface(holder.title.getContext(), "gotham-bold-ita"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.FontSize_Large));

            // selectedKey may name either a title or a season index, so a row with seasonIndex 2
            // matches selectedKey "2". getTitle must not return null here.
            if (info.getTitle().equals(selectedKey) || (info.getSeasonIndex() + "").equals(selectedKey)) {
                holder.layout.setBackgroundResource(R.drawable.filter_panel_active);
                holder.title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.layout.setBackgroundResource(R.drawable.filter_panel);
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            // Outside CINEMAX only the background marks the selection, and the font and text
            // colour are left as the layout sets them.
            if (info.getTitle().equals(selectedKey) || (info.getSeasonIndex() + "").equals(selectedKey)) {
                holder.layout.setBackgroundResource(R.drawable.menu_panel_active);
            } else {
                holder.layout.setBackgroundResource(R.drawable.menu_panel);
            }
        }

        return convertView;
    }
}
