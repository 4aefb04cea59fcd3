/*
 * Public pair of one image view and one title text view, with no logic.
 */
package evnotra.view.category;

import android.widget.ImageView;

import evnotra.view.widget.TextViewPlus;

public final class ImageTextHolder
{
	public ImageView image;
	public TextViewPlus title;
}
