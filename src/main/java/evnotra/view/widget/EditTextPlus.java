/*
 * EditText that sets a translated hint and an optional custom font from XML attributes, and can
 * change its hint later by dictionary key. For one brand setting it also gets a grey background.
 */
package evnotra.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.contract.config.StringProvider;
import evnotra.service.StringResolver;
import evnotra.Styleables;
import evnotra.view.TypefaceCache;

import hu.hbo.evnotra.R;

public class EditTextPlus extends EditText {

	StringProvider dictionary;
	public EditTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.EditTextPlus);
		String fontName = array.getString(0);
		String hintResourceName = array.getString(1);
		
		dictionary = StringResolver.getInstance();
		// Sets a default hint from a fixed dictionary key before the edit-mode check, so the
		// layout editor path also reaches the dictionary. A hint attribute read later replaces
		// this default.
		super.setHint(dictionary.translate("GO4_PLEASE_FILL_THIS_FIELD"));
		
		if (isInEditMode())
			return;
		
		if (fontName != null) {
			super.setTypeface(TypefaceCache.getTypeface(getContext(), fontName));
		}
		
		
		if (hintResourceName != null) {
			super.setHint(dictionary.translate(hintResourceName));
	    }
		
		// Only this one brand value overrides the background; other brands keep the theme
		// background.
		if (AppConfig.brand == Brand.CINEMAX)
			setBackgroundColor(getResources().getColor(R.color.grey_3f));
		
		array.recycle();
	}
	
	/**
	 * A null key leaves the current hint as it is; the dictionary is fetched here if the field is
	 * still unset.
	 */
	public void setHintTextByDictionaryKey(String key) {
		if (key != null) {
			if (dictionary == null) {
				dictionary = StringResolver.getInstance();
			}
			super.setHint(dictionary.translate(key));
	    }
	}
}
