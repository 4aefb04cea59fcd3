/*
 * ImageView that can take its image from the shared dynamic-resource XML attributes or by name at
 * runtime. It also reports a usable size even before layout.
 */
package evnotra.view.widget.dyn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import evnotra.service.drawable.ExternalResources;

public class DynResImageView extends ImageView {
	/**
	 * Last name passed to setDynImage.
	 */
	private String imageName;

	public DynResImageView(Context context) {
		super(context);
	}

	public DynResImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public DynResImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public void setDynImage(String imageName) {
		this.imageName = imageName;
		setImageDrawable(ExternalResources.getInstance().getDrawable(imageName));
	}

	/**
	 * Falls back step by step: laid-out width, then measured width, then a measure(0, 0) pass.
	 * That pass uses UNSPECIFIED specs for both axes, so it yields the natural width.
	 */
	public int getCurrentWidth() {
		int width = getWidth();
		if (0 == width) {
			width = getMeasuredWidth();
			if (0 == width) {
				measure(0, 0);
				width = getMeasuredWidth();
			}
		}
		return width;
	}

	/**
	 * Same fallback as getCurrentWidth, applied to the height.
	 */
	public int getCurrentHeight() {
		int height = getHeight();
		if (0 == height) {
			height = getMeasuredHeight();
			if (0 == height) {
				measure(0, 0);
				height = getMeasuredHeight();
			}
		}
		return height;
	}

}
