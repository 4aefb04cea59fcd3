/*
 * Holds the three item slots of a regular grid row.
 */
package evnotra.view.adapter;

import android.widget.RelativeLayout;

public final class TripleGridHolder {
	public RelativeLayout firstLayout;
	public RelativeLayout secondLayout;
	public RelativeLayout thirdLayout;
}
