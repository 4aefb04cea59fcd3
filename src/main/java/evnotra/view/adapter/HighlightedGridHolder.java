/*
 * Holds the three slots of the highlighted first row.
 */
package evnotra.view.adapter;

import android.widget.RelativeLayout;

public final class HighlightedGridHolder {
	public RelativeLayout firstLayout;
	public RelativeLayout secondLayout;
	public RelativeLayout thirdLayout;
}
