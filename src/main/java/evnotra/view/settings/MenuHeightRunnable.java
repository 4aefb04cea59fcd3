/*
 * When run, copies the height of the fragment's menu root view into the counter field of the
 * application singleton; getHeight gives zero if the view is not yet laid out.
 */
package evnotra.view.settings;

import evnotra.service.EvnoTraApplication2;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class MenuHeightRunnable implements Runnable {

   final MenuCategoriesFragment fragment;

   MenuHeightRunnable(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void run()
   {
      EvnoTraApplication2.getInstance().counter = fragment.menuRoot.getHeight();
   }

}
