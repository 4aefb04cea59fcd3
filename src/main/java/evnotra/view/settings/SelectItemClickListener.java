/*
 * On click, clears the menu selection, marks the tapped view as selected, sends a MENU Tap
 * tracking event with the item's name, and selects the CustomerItem taken from the view's tag.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.contract.model.CustomerItem;
import evnotra.service.adobe.GoogleTrackingService;

// Referenced classes of package evnotra.view.settings:
//            MenuCategoriesFragment

final class SelectItemClickListener implements android.view.View.OnClickListener {

   final MenuCategoriesFragment fragment;
   final CustomerItem item;

   SelectItemClickListener(MenuCategoriesFragment fragment, CustomerItem item)
   {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void onClick(View view)
   {
      fragment.clearSelection();
      view.setSelected(true);
      // The event name comes from the item given at construction, while the selection uses
      // whatever CustomerItem the view's tag holds.
      GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", item.getName());
      fragment.selectGroup((CustomerItem)view.getTag());
   }

}
