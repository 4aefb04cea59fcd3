/*
 * Binds DownloadItem2 entries to DownloadItemView rows. A recycled row is reused when it is
 * already a DownloadItemView; otherwise a fresh row is inflated and initialised. The public
 * deleteMode flag and the entry's content are applied to the row on every bind.
 */
package evnotra.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evnotra.contract.model.DownloadItem2;
import evnotra.view.category.DownloadItemView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 *
 * <p>Description: The DownloadListAdapter class populates the list of downloads.
 */
public final class DownloadListAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so the caller's changes to it appear once
     * the rows are next bound.
     */
    public ArrayList<DownloadItem2> downloads;
    private LayoutInflater inflater;
    /**
     * Read on each getView call, so a change reaches rows only as they are next bound.
     */
    public boolean deleteMode = false;

    private Context context;

    public DownloadListAdapter(Context context, ArrayList<DownloadItem2> downloads) {
        this.context = context;
        this.downloads = downloads;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return downloads.size();
    }

    @Override
    public final Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is simply its position in the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem2 downloadItem = downloads.get(position);

        DownloadItemView item;

        if (convertView != null && convertView instanceof DownloadItemView) {
            item = (DownloadItemView) convertView;
        } else {
            item = (DownloadItemView) inflater.inflate(R.layout.download_item, null);
            // initViews runs only on a newly inflated row, because a recycled row already had it
            // run when it was first created.
            item.initViews();
        }
        item.setDeleteMode(deleteMode);
        item.setContent(downloadItem);

        return item;
    }
}
