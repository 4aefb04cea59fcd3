// Stand-in for the old StickyListHeaders library's adapter interface
// (com.emilsjolander.components.stickylistheaders; not served by any registry): a list adapter that
// also gives the header of each position and the id that groups positions under one header.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** positions with the same id stand under one header */
    long getHeaderId(int position);
}
