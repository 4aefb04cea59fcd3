package evnotra.view.category.mobil;

import evnotra.common.AppContext;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.PlayerView;

/**
 * Deferred task that starts the given item in detail view type on the current activity.
 */
final class GroupItemAdapter$3 implements Runnable {
    final GroupItemAdapter adapter;
    final ContentItem2 item;

    GroupItemAdapter$3 (GroupItemAdapter groupitemadapter, ContentItem2 contentitem) {
        adapter = groupitemadapter;
        item = contentitem;
    }

    @Override
    public void run() {
        ((PlayerView)AppContext.getCurrent()).playElement("",  ViewType.Detail, item, false  );
    }
}
