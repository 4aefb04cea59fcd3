/*
 * Callers pass a view to reuse, the parent, the display style and a flag for showing titles.
 */
package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * An entry of a content list that builds its own row view.
 */
public interface ListItem {
    View getView(View convertView, ViewGroup parent, DisplayStyle displayStyle, boolean showTitles);
}
