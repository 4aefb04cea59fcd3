package evnotra.view.settings;

import android.view.View;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class CollapseMenuClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   CollapseMenuClickListener(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   /**
    * Expands or collapses the Categories group of the fragment.
    */
   @Override
   public final void onClick(View view)
   {
      fragment.toggleCategoriesGroup();
   }

}
