/*
 * Implementers write only getItemView; the ListItem getView is routed to it by default, and the
 * showTitles flag is passed on as the addOnClick argument, so true arrives boxed as Boolean.TRUE.
 */
package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a content list that builds its own view; as a ListItem it gives that view to the list.
 */
public interface ListItemView extends ListItem {
    View getItemView(View itemView, ViewGroup parent, DisplayStyle displayStyle, Boolean addOnClick);

    /**
     * The same request as getItemView: the row's view for the list.
     */
    default View getView(View convertView, ViewGroup parent, DisplayStyle displayStyle, boolean showTitles) {
        return getItemView(convertView, parent, displayStyle, showTitles);
    }
}
