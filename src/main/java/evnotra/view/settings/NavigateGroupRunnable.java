package evnotra.view.settings;

import evnotra.common.AppLog;
import evnotra.common.ObjectFactory;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.PlayerView;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class NavigateGroupRunnable implements Runnable {

   final MenuCategoriesFragment fragment;
   final String groupName;
   final CustomerItem item;

   NavigateGroupRunnable(MenuCategoriesFragment fragment, String groupName, CustomerItem item)
   {
      this.fragment = fragment;
      this.groupName = groupName;
      this.item = item;
   }

   /**
    * Starts playback of the item; the view type comes from mapping the item's view type onto the
    * ViewType enum.
    */
   @Override
   public final void run()
   {
      // With a group name the item plays in full view with that group and index -1; without one it
      // is played as a plain stream.
      if (groupName != null)
      {
         PlayerView playerview = fragment.presenter;
         String s = item.getObjectUrl();
         ViewType viewtype = ObjectFactory.getEnum(evnotra.common.enums.ViewType.class, item.getViewType());
         item.getIndex();
         playerview.playElementFull(s, viewtype, null, false, null, groupName, -1);
         // Logs the group, index and URL only on the grouped path.
         AppLog.logInfo("MenuFragmentView", (new StringBuilder(String.valueOf(groupName))).append(" ").append(item.getIndex()).append(" ").append(item.getObjectUrl()).toString());
      } else
      {
         PlayerView playerview1 = fragment.presenter;
         String s1 = item.getObjectUrl();
         ViewType viewtype1 = ObjectFactory.getEnum(evnotra.common.enums.ViewType.class, item.getViewType());
         item.getIndex();
         playerview1.playStream(s1, viewtype1);
      }
   }

}
