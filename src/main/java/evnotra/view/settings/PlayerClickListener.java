/*
 * On click, posts a DelayedLoadingRunnable to the application handler so the loading indicator
 * appears after 500 milliseconds, then calls isPlaying on the fragment's presenter.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.service.EvnoTraApplication2;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class PlayerClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   PlayerClickListener(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view)
   {
      EvnoTraApplication2.getInstance().handler.postDelayed(new DelayedLoadingRunnable(this), 500L);

      fragment.presenter.isPlaying();
   }

}
