/*
 * RelativeLayout that adds no behaviour of its own: its three constructors pass straight through,
 * so it lays out and handles touches exactly as RelativeLayout does.
 */
package evnotra.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class InterceptingRelativeLayout extends RelativeLayout {

	public InterceptingRelativeLayout(Context context) {
		super(context);
	}

	public InterceptingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
