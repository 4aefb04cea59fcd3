/*
 * Toggles a collapsible part of the menu: each click flips the given layout between VISIBLE and
 * GONE, then sets the arrow image to match the new state.
 */
package evnotra.view.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.hbo.evnotra.R;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class ExpandableToggleClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;
   final ImageView arrow;
   final LinearLayout layout;

   ExpandableToggleClickListener(MenuCategoriesFragment fragment, LinearLayout layout, ImageView arrow)
   {
      this.fragment = fragment;
      this.layout = layout;
      this.arrow = arrow;
   }

   @Override
   public final void onClick(View view)
   {
      android.widget.ImageView imageview;
      LinearLayout linearlayout;
      int i;
      // Toggles between VISIBLE and GONE.
      if (layout.getVisibility() == View.VISIBLE)
         i = View.GONE;
      else
         i = View.VISIBLE;
      linearlayout = layout;
      linearlayout.setVisibility(i);
      imageview = arrow;
      // Visibility is read again after it has been set, so the arrow follows the state just
      // applied: a shown layout gets the down arrow and a hidden one the right arrow.
      if (layout.getVisibility() == View.VISIBLE)
         i = R.drawable.arrow_down_menu;
      else
         i = R.drawable.arrow_right_menu;
      imageview.setBackgroundResource(i);
   }

}
