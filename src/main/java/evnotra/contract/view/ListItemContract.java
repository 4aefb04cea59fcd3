/*
 * List row contract with a listener registry. It builds a row View from a position, a view to
 * reuse, a parent and a selected flag. It can also be enabled or disabled and can play its item.
 */
package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ListItemContract extends ListenerRegistry {
    View getView(int position, View convertView, ViewGroup parent, boolean selected);

    void setEnabled(boolean enabled);

    void playItem(boolean isTrailer);
    void refreshFirstLive();
}
