/*
 * SeekBar shown vertically by swapping width and height in measuring and sizing, then rotating the
 * canvas when drawing. Touch handling is done here instead of in the base class: vertical position
 * maps to progress with the top as the maximum, and the listener stored here is called directly.
 * setProgress re-runs onSizeChanged so the base class places the thumb for the new value.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import evnotra.Styleables;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.widget.dyn.DynResHelper;

public final class VerticalSeekBar extends SeekBar {
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadThumbFromAttrs(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadThumbFromAttrs(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}
	
	private void loadThumbFromAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.DynResView);
		String thumbName = array.getString(2);
		
		// The named drawable must be a BitmapDrawable because it is cast for rotation. The bitmap
		// is turned 90 degrees so it appears upright after the canvas's -90 rotation.
		if (thumbName != null) {
			Drawable img = ExternalResources.getInstance().getDrawable(thumbName);
			Bitmap bmp = ((BitmapDrawable) img).getBitmap();
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.postRotate(90);
			bmp = Bitmap.createBitmap(bmp,  0, 0, bmp.getWidth(),  bmp.getHeight(), matrix, true); 
			Drawable rotated = new BitmapDrawable(context.getResources(), bmp);
			
			setThumb(rotated);
			setThumbOffset(0);
		}
		
		array.recycle();
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes swapped dimensions so the base bar lays itself out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as a horizontal bar with swapped specs, then swaps the result back: a
		// horizontal 300x40 result becomes 40 wide and 300 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	private OnSeekBarChangeListener seekListener;

	@Override
	public final void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Kept here and never given to the base class, so only this class's onTouchEvent reports
		// to it; setProgress called from code does not notify it.
		seekListener = l;
	}

	@Override
	protected final synchronized void onDraw(Canvas c) {
		// Rotating by -90 points the horizontal drawing upward, and translating by -height moves
		// it back inside the view, so progress 0 sits at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (seekListener != null)
				seekListener.onStartTrackingTouch(this);
			break;

		case MotionEvent.ACTION_MOVE:
			// With max 100, height 400 and y 100, progress is 100 - 25 = 75. A y above the top or
			// below the bottom gives a value outside 0..max, which setProgress clamps.
			setProgress(getMax()
					- (int) (getMax() * event.getY() / getHeight()));
			onSizeChanged(getWidth(), getHeight(), 0, 0);

			if (seekListener != null)
				seekListener.onProgressChanged(this,
						getProgress(),
						true);
			break;

		case MotionEvent.ACTION_UP:
			if (seekListener != null)
				seekListener.onStopTrackingTouch(this);
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Every event is consumed while the view is enabled; a disabled view returns false so
		// events pass on.
		return true;
	}

	@Override
	public final synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-running the size logic makes the base bar reposition the thumb for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
