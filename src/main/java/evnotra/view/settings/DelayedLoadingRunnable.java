/*
 * Shows the loading indicator through the presenter of the fragment held by a PlayerClickListener,
 * once the posted delay has run.
 */
package evnotra.view.settings;

// Referenced classes of package evnotra.view.settings:
//            PlayerClickListener

final class DelayedLoadingRunnable implements Runnable {

   final PlayerClickListener listener;

   DelayedLoadingRunnable(PlayerClickListener listener)
   {
      this.listener = listener;
   }

   @Override
   public final void run()
   {
      listener.fragment.presenter.showLoading();
   }

}
