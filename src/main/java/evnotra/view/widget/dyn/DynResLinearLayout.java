/*
 * LinearLayout whose background can come from the shared dynamic-resource XML attributes or be set
 * by image name at runtime.
 */
package evnotra.view.widget.dyn;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import evnotra.service.drawable.ExternalResources;

public class DynResLinearLayout extends LinearLayout {

	public DynResLinearLayout(Context context) {
		super(context);
	}

	public DynResLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from HONEYCOMB on.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DynResLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	/**
	 * A null name clears the background; any other name is loaded through ExternalResources.
	 */
	public void setDynBackground(String resourceName) {
		if (null != resourceName) {
			Drawable background = ExternalResources.getInstance().getDrawable(resourceName);
			setBackgroundDrawable(background);
		} else {
			setBackgroundDrawable(null);
		}
	}

}
