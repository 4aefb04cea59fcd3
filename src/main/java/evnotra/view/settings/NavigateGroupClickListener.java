/*
 * On click, clears the fragment's current selection, marks the tapped view as selected and
 * navigates to the CustomerItem stored in the view's tag, passing the group name given at
 * construction.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.contract.model.CustomerItem;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class NavigateGroupClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;
   final String groupName;

   NavigateGroupClickListener(MenuCategoriesFragment fragment, String groupName)
   {
      this.fragment = fragment;
      this.groupName = groupName;
   }

   @Override
   public final void onClick(View view)
   {
      fragment.clearSelection();
      view.setSelected(true);
      fragment.navigateToGroup((CustomerItem)view.getTag(), groupName);
   }

}
