/*
 * When run, asks the fragment's presenter to play the given ContentCollection as a stream, using
 * the collection's URL and its view type converted to the ViewType enum.
 */
package evnotra.view.settings;

import evnotra.common.ObjectFactory;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.view.PlayerView;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class NavigateSectionRunnable implements Runnable {

   final MenuCategoriesFragment fragment;
   final ContentCollection section;

   NavigateSectionRunnable(MenuCategoriesFragment fragment, ContentCollection section)
   {
      this.fragment = fragment;
      this.section = section;
   }

   @Override
   public final void run()
   {
      PlayerView playerview = fragment.presenter;
      String s = section.getObjectUrl();
      // ObjectFactory.getEnum maps the section's view type value onto a ViewType constant before
      // the play call.
      ViewType viewtype = ObjectFactory.getEnum(evnotra.common.enums.ViewType.class, section.getViewType());
      section.getIndex();
      playerview.playStream(s, viewtype);
   }

}
