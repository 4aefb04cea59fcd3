/*
 * ProgressBar that applies the shared dynamic-resource XML attributes at inflation. The code-only
 * constructor applies none.
 */
package evnotra.view.widget.dyn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DynResProgressBar extends ProgressBar {

	public DynResProgressBar(Context context) {
		super(context);
	}

	public DynResProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		DynResHelper.applyAttributes(this, context, attrs);
	}

	public DynResProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DynResHelper.applyAttributes(this, context, attrs);
	}

}
