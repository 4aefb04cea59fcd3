/*
 * Button whose background can come from the shared dynamic-resource XML attributes at inflation,
 * or later from a selector XML resource.
 */
package evnotra.view.widget.dyn;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import evnotra.service.drawable.SelectorDrawableFactory;

public class DynResButton extends Button {

	/**
	 * With no attribute set, no dynamic resources are applied.
	 */
	public DynResButton(Context context) {
		super(context);
	}

	public DynResButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public DynResButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	/**
	 * Parses the XML resource into a state-list background. Any exception is caught and ignored,
	 * so the previous background stays.
	 */
	public void setDynSelector(int selectorResource) {
		try {
			XmlResourceParser xml = this.getResources().getXml(selectorResource);
			StateListDrawable selectorFromXml = SelectorDrawableFactory.createSelector(this.getResources(), xml);
			this.setBackgroundDrawable(selectorFromXml);
		} catch (Exception e) {
		}
	}

}
