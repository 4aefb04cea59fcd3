/*
 * When run, starts playback of a CustomerItem through the fragment's presenter: with a group name
 * it plays the item full and logs the choice, and without one it plays the item as a stream.
 */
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

   @Override
   public final void run()
   {
      // A null group name selects the plain stream path; on both paths the item's view type value
      // is mapped to a ViewType constant through ObjectFactory.getEnum.
      if (groupName != null)
      {
         PlayerView playerView = fragment.presenter;
         String url = item.getObjectUrl();
         ViewType viewType = ObjectFactory.getEnum(evnotra.common.enums.ViewType.class, item.getViewType());
         item.getIndex();
         playerView.playElementFull(url, viewType, null, false, null, groupName, -1);
         // The log entry under the tag MenuFragmentView holds the group name, the item index and
         // the URL, separated by single spaces.
         AppLog.logInfo("MenuFragmentView", (new StringBuilder(String.valueOf(groupName))).append(" ").append(item.getIndex()).append(" ").append(item.getObjectUrl()).toString());
      } else
      {
         PlayerView playerView = fragment.presenter;
         String url = item.getObjectUrl();
         ViewType viewType = ObjectFactory.getEnum(evnotra.common.enums.ViewType.class, item.getViewType());
         item.getIndex();
         playerView.playStream(url, viewType);
      }
   }

}
