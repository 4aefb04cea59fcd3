package evnotra.view.settings;

import android.view.View;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class ExpandMenuClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   ExpandMenuClickListener(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   /**
    * Expands or collapses the Live group of the fragment.
    */
   @Override
   public final void onClick(View view)
   {
      fragment.toggleLiveGroup();
   }

}
