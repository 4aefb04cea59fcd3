package evnotra.view.settings;

import android.view.View;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class CollapseMenuClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   CollapseMenuClickListener(MenuCategoriesFragment menucategoriesfragment)
   {
      fragment = menucategoriesfragment;
   }

   /**
    * Collapses the menu through the fragment's static helper.
    */
   @Override
   public final void onClick(View view)
   {
      MenuCategoriesFragment.collapseMenu(fragment);
   }

}
