/*
 * HorizontalScrollView that reports whether scrolling has come to rest by reading the superclass's
 * private scroller and drag flag through reflection. Each constructor looks up the field and
 * method once and stores them, and isScrollIdle reuses them. The view counts as idle only when the
 * scroller reports finished and no drag is in progress.
 */
package evnotra.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class InteractiveHorizontalScrollView extends HorizontalScrollView {
	
	private Scroller scroller;
	private OverScroller overScroller;
	private Field isDraggingField;
	private Method isFinishedMethod;
	
	public InteractiveHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initReflection();
	}
	
	public InteractiveHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initReflection();
	}
	
	public InteractiveHorizontalScrollView(Context context) {
		super(context);
		initReflection();
	}
	
	/**
	 * Initializes the reflection.
	 */
	private void initReflection() {
		try {
			// This class is final, so getSuperclass is always HorizontalScrollView, and the lookup
			// targets that platform class's private fields.
			Field scrollerField = getClass().getSuperclass().getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			
			// The field's object may be a Scroller or an OverScroller, so each cast is tried on
			// its own. The cast that fails is swallowed and leaves its field null.
			try {
				scroller = (Scroller) scrollerField.get(this);
			} catch (Exception e) { }
			
			try {
				overScroller = (OverScroller) scrollerField.get(this);
			} catch (Exception e) { }
			
			// isFinished is taken from whichever scroller object was read, preferring the
			// Scroller.
			isFinishedMethod = scroller == null ? overScroller.getClass().getMethod("isFinished") : scroller.getClass().getMethod("isFinished");
			
			isDraggingField = getClass().getSuperclass().getDeclaredField("mIsBeingDragged");
			isDraggingField.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean isScrollIdle() {
		try {
			// Any reflection failure lands in the catch and yields false, including lookups that
			// failed during construction and left fields null.
			return ((Boolean) isFinishedMethod.invoke((scroller != null) ? scroller : overScroller) == true) && (isDraggingField.getBoolean(this) == false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
