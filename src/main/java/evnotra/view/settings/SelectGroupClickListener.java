/*
 * On click, resets the menu colours, marks the tapped view as selected and styles it as active,
 * then selects the CustomerItem in its tag in the fragment and passes that item's name to
 * SearchViewModel.resetAll.
 */
package evnotra.view.settings;

import android.view.View;
import android.view.ViewGroup;

import evnotra.account.SearchViewModel;
import evnotra.contract.model.CustomerItem;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class SelectGroupClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   SelectGroupClickListener(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view)
   {
      fragment.resetColors();
      view.setSelected(true);
      fragment.applyActiveStyle((ViewGroup)view);
      fragment.selectGroup((CustomerItem)view.getTag());
      SearchViewModel.resetAll(((CustomerItem)view.getTag()).getName());
   }

}
