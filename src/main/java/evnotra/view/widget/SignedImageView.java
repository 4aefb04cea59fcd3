/*
 * ImageView that draws a text label over its image, centred on the canvas and shifted by
 * configurable offsets, with font, size and colours read from XML attributes. setSignText measures
 * the text once into a bounds rectangle that onDraw reuses. The text colour switches while the
 * view is pressed.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import evnotra.Styleables;
import evnotra.view.TypefaceCache;
import evnotra.view.util.DensityUtil;

public class SignedImageView extends ImageView {	
	/**
	 * These defaults apply only to the context-only constructor; the attribute constructor
	 * overwrites both offsets from attributes that default to 0.
	 */
	protected int offsetX = 0;
	protected int offsetY = -10;
	
	private Rect textBounds = new Rect();
	private int textColor;
	private int pressedTextColor;
	/**
	 * Created only in the attribute constructor.
	 */
	private Paint paint;
	
	protected String signText;
	
	
	public SignedImageView(Context context) {
		super(context);
	}
	
	public SignedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.SignedImageView);
		String fontName = array.getString(0);
		if (fontName != null) {
			Typeface typeface = TypefaceCache.getTypeface(getContext(), fontName);
			if (typeface != null) {
				paint.setTypeface(typeface);
			}
		}
		
		ColorStateList stateList = array.getColorStateList(4);
		if (stateList != null) {
			textColor = stateList.getDefaultColor();
			// -1 is returned when no pressed colour is defined; as an ARGB int it is opaque white.
			pressedTextColor = stateList.getColorForState(new int[] {android.R.attr.state_pressed}, -1);
		}
		
		// getDimension returns pixels, so the fallback size is 10 px.
		float textSize = array.getDimension(1, 10);
		paint.setTextSize(textSize);
		
		// Offsets come from attribute indices 2 and 3 and are converted through DensityUtil.
		offsetX = DensityUtil.dpToPx(context, array.getDimension(2, 0));
		offsetY = DensityUtil.dpToPx(context, array.getDimension(3, 0));
		
		array.recycle();
	}
	
	
	
	public void setSignText(String signText) {
		this.signText = signText;
		// Bounds are measured once here, not on every frame, and onDraw uses them for centring.
		paint.getTextBounds(this.signText, 0, signText.length(), textBounds);
		
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (this.signText != null) {
			if (isPressed()) {
				paint.setColor(pressedTextColor);
			} else {
				paint.setColor(textColor);
			}
			
			// x is half the free width plus offsetX, and the baseline y is half of height plus
			// text height, plus offsetY. For example, a 200x100 canvas with 60x20 text and zero
			// offsets draws at x 70 with baseline 60.
			canvas.drawText(
					signText,
					offsetX + ((canvas.getWidth() - textBounds.width()) / 2),
					offsetY + ((canvas.getHeight() + textBounds.height()) / 2),
					paint
				);
		}
	}
}
