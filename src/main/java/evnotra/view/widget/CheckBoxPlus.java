/*
 * CheckBox whose constructor reads a font name from its custom XML attributes and applies the
 * cached typeface, skipping this step in the layout editor.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import evnotra.Styleables;
import evnotra.view.TypefaceCache;

public class CheckBoxPlus extends CheckBox {

	
	public CheckBoxPlus(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			TypedArray array = context.obtainStyledAttributes(attrs, Styleables.CheckBoxPlus);
			String fontName = array.getString(0);
			
			if (isInEditMode())
				return;
			
			// Without a font attribute the theme's default typeface stays in place.
			if (fontName != null) {
				super.setTypeface(TypefaceCache.getTypeface(getContext(), fontName));
			}
	
			array.recycle();
		
	}
	
}
