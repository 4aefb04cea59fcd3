package evnotra.view.settings;

import android.view.View;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class ExpandMenuClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   ExpandMenuClickListener(MenuCategoriesFragment menucategoriesfragment)
   {
      fragment = menucategoriesfragment;
   }

   /**
    * Expands the menu through the fragment's static helper.
    */
   @Override
   public final void onClick(View view)
   {
      MenuCategoriesFragment.expandMenu(fragment);
   }

}
