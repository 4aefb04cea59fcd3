/*
 * Holds the three stacked item views of one download column for reuse.
 */
package evnotra.view.adapter;

import evnotra.view.category.DownloadItemView;

public final class DownloadItemHolder {
	public DownloadItemView column1;
	public DownloadItemView column2;
	public DownloadItemView column3;
}
