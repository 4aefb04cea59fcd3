package evnotra.view.category;

import android.widget.ImageView;

import evnotra.view.widget.TextViewPlus;

/**
 * Holds the child views of one grid item so they are looked up only once.
 */
public final class GridItemHolder
{
	ImageView image;
	ImageView play;
	ImageView percentage;
	ImageView ribbon;
	TextViewPlus ribbonText;
	TextViewPlus title;
	TextViewPlus subtitle;
	ImageView close;
	ImageView popup;
	TextViewPlus seasonNumber;
	ImageView back;
	ImageView episodeNumber;
}
