/*
 * Builds a popover row that is only a styled TextView: centred, full width, grey, gotham-book
 * typeface at the small mobile font size, with the menu selector background and 10dp padding above
 * and below. The item is marked expanded.
 */
package evnotra.view.popover;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.common.DisplayUtils;
import evnotra.view.TypefaceCache;

import hu.hbo.evnotra.R;

public final class PopoverTextItem extends PopoverItem {

    public PopoverTextItem(Context context, String text) {
        TextView textview = new TextView(context);
        textview.setText(text);
        textview.setGravity(Gravity.CENTER);
        textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textview.setTextColor(context.getResources().getColor(R.color.grey_77));
        textview.setTypeface(TypefaceCache.getTypeface(context, "gotham-book"));
        // getDimension returns pixels, so the size is given to setTextSize in pixel units.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.Mobile_Font_Small));
        textview.setBackgroundResource(R.drawable.menu_panel_selector);

        // Vertical padding only. The cast info panel on phones later clears the top part.
        int padding = DisplayUtils.dipToPx(10.0F);
        textview.setPadding(0, padding, 0, padding);
        this.setView(textview);
        setExpanded();
    }
}
