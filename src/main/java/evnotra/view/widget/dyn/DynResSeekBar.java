/*
 * SeekBar whose thumb image can be named in XML or set by name at runtime.
 */
package evnotra.view.widget.dyn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import evnotra.Styleables;
import evnotra.service.drawable.ExternalResources;

public class DynResSeekBar extends SeekBar {

	public DynResSeekBar(Context context) {
		super(context);
	}

	public DynResSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadThumb(context, attrs);
	}

	public DynResSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadThumb(context, attrs);
	}

	/**
	 * Replaces the thumb with the image that ExternalResources returns for this name.
	 */
	public void setDynThumb(String resourceName) {
		Drawable thumb = ExternalResources.getInstance().getDrawable(resourceName);
		setThumb(thumb);
	}

	/**
	 * Reads only the thumb attribute at index 2, not applyAttributes, so the background attributes
	 * are ignored for this widget.
	 */
	private void loadThumb(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.DynResView);
		// thumb image name
		String thumb = attributes.getString(2);
		if (null != thumb) {
			Drawable thumbDrawable = ExternalResources.getInstance().getDrawable(thumb);
			setThumb(thumbDrawable);
		}
		attributes.recycle();

	}

}
