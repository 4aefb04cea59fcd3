/*
 * Button that reads custom XML attributes to set its font, translate its label through a shared
 * string dictionary and upper-case it. It can also enlarge its touch area inside a parent or take
 * a background built from a selector XML resource. The constructor applies dynamic resources
 * first, then the font, then the translated text, then capitalization, so capitalization acts on
 * the translated label.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import evnotra.contract.config.StringProvider;
import evnotra.service.StringResolver;
import evnotra.service.drawable.SelectorDrawableFactory;
import evnotra.Styleables;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.dyn.DynResHelper;

public class ButtonPlus extends Button {
	
	/**
	 * Set only when a text key attribute is present; otherwise it stays null.
	 */
	StringProvider dictionary;

	public ButtonPlus(Context context, AttributeSet attrs) {
		
			super(context, attrs);
			DynResHelper.applyAttributes(this, context, attrs);
			
			TypedArray array = context.obtainStyledAttributes(attrs, Styleables.ButtonPlus);
			String fontName = array.getString(0);
			String textResourceName = array.getString(1);
			// Index 2 defaults to true, so labels are upper-cased unless the layout sets it to
			// false.
			Boolean capitalize = array.getBoolean(2, true);
			
			// In the layout editor the constructor stops here and keeps the text and font given in
			// XML.
			if (isInEditMode())
				return;
			
			if (fontName != null) {
				super.setTypeface(TypefaceCache.getTypeface(getContext(), fontName));
			}
			
			
			if (textResourceName != null) {
				dictionary = StringResolver.getInstance();
				super.setText(dictionary.translate(textResourceName));
		    }
			
			// Runs after translation, so a translated label comes out upper-cased; with no text
			// key, the XML text itself is upper-cased.
			if (capitalize)
				super.setText(super.getText().toString().toUpperCase());
			
			array.recycle();
		
	}
	
	//Add some touchable space around the button
	public void setTouchDelegate(final View parent) {
		
		parent.post(new Runnable() {
		    // Post in the parent's message queue to make sure the parent
		    // lays out its children before we call getHitRect()
		    public void run() {
		        final Rect r = new Rect();
		        getHitRect(r);
		        // Each Math.max yields its second argument: 40 px are added above and below and 0
		        // at the sides, so a hit rect spanning y 100..150 becomes 60..190.
		        r.top    -= Math.max(0, 40);
		        r.bottom += Math.max(0, 40);
		        r.left   -= Math.max(0, 0);
		        r.right  += Math.max(0, 0);

		        final TouchDelegate touchDelegate = new TouchDelegate(r, ButtonPlus.this);
		        // A parent holds one touch delegate, so enlarging another child of the same parent
		        // replaces this one.
		        parent.setTouchDelegate(touchDelegate);
		    }
		});
	}
	
	//Set the background from a selector XML resource
	public void setDynSelector(int id){
		try {
			Drawable selector = SelectorDrawableFactory.createDrawable(getResources(), getResources().getXml(id));
			// setBackground is used only above JELLY_BEAN; older platforms take the same drawable
			// through setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			    super.setBackground(selector);
			} else {
			    super.setBackgroundDrawable(selector);
			}
		} catch (Exception e) {
			// Any failure while loading or parsing the selector is printed, and the current
			// background is kept.
			e.printStackTrace();
		}
	}
}
