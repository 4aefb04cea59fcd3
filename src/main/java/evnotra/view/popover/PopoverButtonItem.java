/*
 * Wraps a single text button in a full-width, centred LinearLayout row so a popover can show a
 * tappable action. The caller's click listener is attached directly to the button.
 */
package evnotra.view.popover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import evnotra.common.DisplayUtils;
import evnotra.view.widget.dyn.DynResButton;

import hu.hbo.evnotra.R;

public final class PopoverButtonItem extends PopoverItem {

    public PopoverButtonItem(Context context, String text, View.OnClickListener clicklistener) {
        LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(linearlayoutparams);
        view.setGravity(Gravity.CENTER);
        // The row carries the menu selector background, while the button's own look comes from the
        // btn_blue dynamic selector.
        view.setBackgroundResource(R.drawable.menu_panel_selector);

        DynResButton button = new DynResButton(context);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setDynSelector(R.xml.btn_blue);
        button.setTextColor(context.getResources().getColor(R.color.grey_c));
        // Horizontal padding of 20dp converted to pixels, with no vertical padding. The item is
        // then marked expanded.
        int i = DisplayUtils.dipToPx(20.0F);
        button.setPadding(i, 0, i, 0);
        button.setOnClickListener(clicklistener);

        view.addView(button);
        setView(view);
        setExpanded();
    }
}
