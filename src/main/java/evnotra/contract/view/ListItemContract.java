package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

/**
 * List item view; getView follows the adapter convertView pattern with a selected flag.
 */
public abstract interface ListItemContract extends ListenerRegistry {
    View getView(int position, View convertView, ViewGroup parent, boolean selected);

    void reset();

    void setEnabled(boolean enabled);

    void playItem(boolean isTrailer);
    void refreshFirstLive();
    void showInfoDialog(ItemSelectedListener listener);
    void showTagDialog(SkipListener listener);
}
