/*
 * Holds the three item slots and the letter label of one recycled grid row.
 */
package evnotra.view.adapter;

import android.widget.RelativeLayout;

import evnotra.view.widget.TextViewPlus;

public final class AlphabetGridHolder {
	public RelativeLayout firstLayout;
	public RelativeLayout secondLayout;
	public RelativeLayout thirdLayout;
	public TextViewPlus alphabetView;
}
