/*
 * View that clears circular holes in its canvas where drawables from a TipsProvider sit, skipping
 * elements whose type is a gesture. With no active element, every non-gesture element gets a hole.
 * Once an element is active, only that element's hole is drawn.
 */
package evnotra.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;

public class TipsView extends View {
	private TipsProvider adapter;
	private TipsElementContract activeElement;
	
	public TipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipsView(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The adapter must be set before the first draw, because the loop reads its size without a
		// null check.
		for (int i = 0; i < adapter.size(); i++) {
			Drawable drawable = adapter.getDrawable(i);
			if (drawable != null) {
				TipsElementContract tipsElementContract = adapter.getTipsElement(i);
				if (tipsElementContract != null) {
					if (activeElement == null) {
						//No active element
						if (!GestureType.isGesture(tipsElementContract.getTipsType())) {
							drawCutout(canvas, drawable);
						}
					} else {
						//Active element
						if (activeElement.equals(tipsElementContract)) {
							if (!GestureType.isGesture(tipsElementContract.getTipsType())) {
								drawCutout(canvas, drawable);
							}
						}
					}
				}
			}
		}
	}
	
	public void setDrawViewAdapter(TipsProvider adp) {
		this.adapter = adp;
	}
	public TipsProvider getDrawViewAdapter() {
		return adapter;
	}
	
	/**
	 * CLEAR mode makes the circle's pixels transparent instead of painting a colour. The radius is
	 * half the intrinsic width minus 3, so a drawable 60 px wide gives a 27 px circle centred on
	 * its bounds.
	 */
	private static void drawCutout(Canvas canvas, Drawable drawable) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		// The provider must have set the drawable's bounds; with empty bounds the circle centres
		// at 0,0.
		canvas.drawCircle(drawable.getBounds().centerX(), drawable.getBounds().centerY(), drawable.getIntrinsicWidth() / 2 - 3, paint);
	}
	
	public TipsElementContract getActiveElement() {
		return activeElement;
	}

	/**
	 * Nothing is invalidated here, so the change shows on the next redraw.
	 */
	public void setActiveElement(TipsElementContract activeElement) {
		this.activeElement = activeElement;
	}
}
