/*
 * Plain holder for the image and text view references of one grid cell; it has no logic, and every
 * field is package-private.
 */
package evnotra.view.category;

import android.widget.ImageView;

import evnotra.view.widget.TextViewPlus;

public final class GridItemHolder
{
	ImageView image;
	ImageView playButton;
	ImageView percentageBar;
	ImageView ribbonIcon;
	TextViewPlus ribbonText;
	TextViewPlus nameText;
	TextViewPlus name2Text;
	ImageView selector;
	ImageView cornerLogo;
	TextViewPlus subNameText;
	ImageView collectionIcon;
	ImageView shadow;
}
