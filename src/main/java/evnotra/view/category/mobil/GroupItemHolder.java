/*
 * Holds the child views of one list row so that a recycled row is bound again without repeated
 * findViewById calls; GroupItemAdapter fills it on inflate and keeps it as the view tag.
 */
package evnotra.view.category.mobil;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.view.widget.TextViewPlus;

public final class GroupItemHolder
{
	public ImageView collection;
	public ImageView image;
	public ImageView play;
	public TextViewPlus episode;
	public TextViewPlus season;
	public TextViewPlus name;
	public TextViewPlus abstractText;
	public TextViewPlus highlightInfo;
	public ImageView ribbon;
	public TextViewPlus ribbonText;
	public ImageView highlightBackground;
	public ImageView cornerLogo;
	public RelativeLayout availableFromLayout;
	public TextViewPlus availableFromHour;
	public TextViewPlus availableFromMinute;
	public ImageView shadow;
	public ImageView percentage;
	public View gradient;
	/**
	 * Stays null when the inflated layout has no such view.
	 */
	public LinearLayout imdbLayout;
	public TextViewPlus imdbRating;
}
