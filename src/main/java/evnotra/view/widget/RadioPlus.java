/*
 * RadioButton that applies a custom font from XML attributes and can swap its standard indicator
 * for an app drawable placed at the left. It can also enlarge its touch area within a parent,
 * using the same steps as ButtonPlus.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RadioButton;

import evnotra.Styleables;
import evnotra.view.TypefaceCache;

import hu.hbo.evnotra.R;

public class RadioPlus extends RadioButton {

	/**
	 * Programmatic construction reads no attributes, so the theme font remains.
	 */
	public RadioPlus(Context context) {
		super(context);
	}
	
	public RadioPlus(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			TypedArray array = context.obtainStyledAttributes(attrs, Styleables.RadioPlus);
			String fontName = array.getString(0);
			
			if (isInEditMode())
				return;
			
			if (fontName != null) {
				super.setTypeface(TypefaceCache.getTypeface(getContext(), fontName));
			}
	
			array.recycle();
	}
	
	public final void applyRadioStyle() {
		// The transparent colour hides the platform radio indicator. The app drawable, drawn left
		// of the text at its intrinsic size, takes its place.
		setButtonDrawable(android.R.color.transparent);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.rd_button, 0, 0, 0);
	}
	
	//Add some touchable space around the button
	public void setTouchDelegate(final View parent) {
		
		parent.post(new Runnable() {
		    // Post in the parent's message queue to make sure the parent
		    // lays out its children before we call getHitRect()
		    public void run() {
		        final Rect r = new Rect();
		        getHitRect(r);
		        // Grows the hit rectangle by 40 px above and below and not at all at the sides, so
		        // a rect spanning y 20..70 becomes -20..110.
		        r.top    -= Math.max(0, 40);
		        r.bottom += Math.max(0, 40);
		        r.left   -= Math.max(0, 0);
		        r.right  += Math.max(0, 0);

		        final TouchDelegate touchDelegate = new TouchDelegate(r, RadioPlus.this);
		        // The parent keeps a single touch delegate, so enlarging another child of the same
		        // parent replaces this one.
		        parent.setTouchDelegate(touchDelegate);
		    }
		});
	}
}
