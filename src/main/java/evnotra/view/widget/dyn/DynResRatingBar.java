package evnotra.view.widget.dyn;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * RatingBar whose star images come from DynResView attributes; bounds holds one star's size.
 */
public class DynResRatingBar extends RatingBar {

	private Rect bounds;

	/**
	 * bounds stays null on this path, so onMeasure keeps the RatingBar's own measurement.
	 */
	public DynResRatingBar(Context context) {
		super(context);
	}

	public DynResRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBounds(context, attrs);
	}

	public DynResRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBounds(context, attrs);
	}

	private void initBounds(Context context, AttributeSet attrs) {
		this.bounds = DynResHelper.applyProgressAttributes(this, context, attrs);
	}

	/**
	 * Width is one star's width times the star count, limited by AT_MOST or forced by EXACTLY.
	 * Height is always one star's height, whatever the spec says.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize;
		int width;
		// With no dynamic images applied, bounds is null; keep the RatingBar's own size.
		if (bounds == null) {
			return;
		}
		widthSize = bounds.width() * getNumStars();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
				// Parent says we can be as big as we want, up to specSize.
				// Don't be larger than specSize.
				if (width < widthSize) {
					widthSize = width | MEASURED_STATE_TOO_SMALL;
				}
				break;
			case MeasureSpec.EXACTLY:
				// No choice. Do what we are told.
				widthSize = width;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				// Parent says we can be as big as we want. Don't clip.
				break;
		}
		int heightSize = bounds.height();
		setMeasuredDimension(widthSize, heightSize);
	}

}
