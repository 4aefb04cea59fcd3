/*
 * Plain holder of one watchlist row's child views and its position, with public fields and no
 * logic; setCinemaxColors restyles through it, skipping null fields, and the row listeners show or
 * hide its overlay.
 */
package evnotra.view.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

public final class WatchlistItemHolder
{
	public ImageView badge;
	
	public ImageView thumbnail;
	
	public TextViewPlus titleText;
	
	public TextViewPlus subtitleText;
	
	public TextViewPlus genreText;
	
	public TextViewPlus seasonText;
	
	public TextViewPlus statusText;
	
	public RelativeLayout overlay;
	
	public ButtonPlus primaryButton;
	
	public ButtonPlus secondaryButton;
	
	public ImageView progressIcon;
	
	public int position;
	
	public View root;
	
	public ImageView separator;
	
	public ImageView icon;
	
}
