/*
 * SeekBar that takes its thumb drawable by name from an external resource store, either from XML
 * attributes or at runtime, and tracks whether a finger is down. On touch-down it stops ancestors
 * from intercepting events, so a drag inside a scrolling parent keeps moving the thumb.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import evnotra.Styleables;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.widget.dyn.DynResHelper;

public final class InteractivePlayerSeekBar extends SeekBar {
	/**
	 * The context-only constructor reads no attributes, so no thumb or dynamic resources are
	 * applied.
	 */
	public InteractivePlayerSeekBar(Context context) {
		super(context);
	}
	public InteractivePlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadThumbFromAttrs(context, attrs);
		// Dynamic attributes are applied after the thumb has been loaded.
		DynResHelper.applyAttributes(this, context, attrs);
	}
	
	public InteractivePlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadThumbFromAttrs(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}
	
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean touching;

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
			
			// Keep the parent from intercepting the drag
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
			touching = false;
		
		// The base SeekBar still handles every event, and its result is returned.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Sets the thumb.
	 * 
	 * @param nameOfThumb
	 */
	public final void setDynThumb(String nameOfThumb) {
		// The name goes straight to the resource store, and the drawable it returns becomes the
		// thumb.
		Drawable d = ExternalResources.getInstance().getDrawable(nameOfThumb);
		setThumb(d);
	}
	
	private void loadThumbFromAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.DynResView);
		// Index 2 of the DynResView attribute set holds the thumb name; when it is absent, the
		// theme's thumb remains.
		String thumbName = array.getString(2);
		
		if (thumbName != null) {
			Drawable d = ExternalResources.getInstance().getDrawable(thumbName);
			setThumb(d);
		}
		
		array.recycle();
	}
}
