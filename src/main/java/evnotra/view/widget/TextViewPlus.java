/*
 * TextView that sets its font, translated text and upper-casing from XML attributes, can change
 * its text by dictionary key, and can draw itself rotated 45 degrees counter-clockwise about its
 * centre. Dynamic resource attributes are applied last, after the font and text.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import evnotra.contract.config.StringProvider;
import evnotra.service.StringResolver;
import evnotra.Styleables;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.dyn.DynResHelper;

public class TextViewPlus extends TextView {
	
	StringProvider dictionary;
	private boolean rotated;
	
	public TextViewPlus(Context context, AttributeSet attrs) {
			
			super(context, attrs);
			
			TypedArray array = context.obtainStyledAttributes(attrs, Styleables.TextViewPlus);
			String fontName = array.getString(0);
			String textResourceName = array.getString(2);
			// Upper-casing defaults to on; attribute index 1 is not read here.
			Boolean capitalize = array.getBoolean(3, true);
			rotated = array.getBoolean(4, false);
			
			// Recycled before the edit-mode return, because every needed value is already copied
			// into locals.
			array.recycle();

			if (isInEditMode())
				return;
		
			if (fontName != null) {
				super.setTypeface(TypefaceCache.getTypeface(getContext(), fontName));
			}
			
			if (textResourceName != null) {
				if (dictionary == null) {
				dictionary = StringResolver.getInstance();
				}
				super.setText(dictionary.translate(textResourceName));
		    }
			
			
			// Acts on the translated text when a key was given, and on the XML text otherwise.
			if (capitalize) {
				super.setText(super.getText().toString().toUpperCase());
			}
			DynResHelper.applyAttributes(this, context, attrs);
	}
	
	/**
	 * Text set here is not upper-cased, whatever the capitalize attribute says.
	 */
	public void setTextByDictionaryKey(String key) {
		if (key != null) {
			if (dictionary == null) {
				dictionary = StringResolver.getInstance();
			}
			super.setText(dictionary.translate(key));
	    }
	}
	
	@Override
	protected synchronized void onDraw(Canvas c) {
		// save and restore limit the -45 degree rotation around the view's centre to this view's
		// own drawing.
		c.save();
		if (rotated) {
			c.rotate(-45, this.getWidth()/2, this.getHeight()/2);
		}
		super.onDraw(c);
		c.restore();
	}
}
