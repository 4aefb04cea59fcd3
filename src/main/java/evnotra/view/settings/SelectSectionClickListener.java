/*
 * Handles a tap on a section entry: highlights it with the active background and black name text,
 * navigates the fragment to its ContentCollection, then finds which group holds a section of that
 * name and reports group and section to Adobe tracking.
 */
package evnotra.view.settings;

import android.view.View;
import android.view.ViewGroup;

import evnotra.account.SearchViewModel;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.List;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class SelectSectionClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;

   SelectSectionClickListener(MenuCategoriesFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view)
   {
      fragment.resetColors();
      view.setSelected(true);

	   String name = ((ContentCollection) view.getTag()).getName();

      ((ViewGroup)view).setBackgroundResource(R.drawable.menu_panel_active);
      // The name text view may be missing from the entry, so its colour is set only when it is
      // found.
      TextViewPlus textviewplus = (TextViewPlus)((ViewGroup)view).findViewById(R.id.tv_menu_itemname);
      if (textviewplus != null)
         textviewplus.setTextColor(fragment.getResources().getColor(R.color.black));

      fragment.navigateToSection( (ContentCollection) view.getTag());

      // Stays empty when no group holds a section with this name, and the category is then
      // reported as empty.
      String groupName="";
      SearchViewModel searchViewModel = fragment.helper;
      List<CustomerItem> list = searchViewModel.getSortedItems();
      // the last group containing a section with this name wins
      outer:
      for (int i2 = list.size() - 1; i2 >= 0; i2--) {
          final CustomerItem item = list.get(i2);
          final List<ContentCollection> collections = (List<ContentCollection>) item.getContainer();
          // For example, with groups A then B both holding a section named News, the backward scan
          // meets B first and stops there.
          for (int j2 = collections.size() - 1; j2 >= 0; j2--) {
              final ContentCollection collection = collections.get(j2);
              if (collection.getName().equals(name)) {
                  groupName = item.getName();
                  break outer;
              }
          }
      }

      AdobeTrackingService.getInstance().resetCache();
      AdobeTrackingService.getInstance().setPageName("");
      AdobeTrackingService.getInstance().setCategory(groupName);
      // A section whose name equals its group's name is reported with an empty subcategory, so
      // only the category carries that name.
      AdobeTrackingService.getInstance().setSubCategory((name.equals(groupName)) ? "" : name);
   }

}
