package evnotra.view.popover;

import android.view.View;

/**
 * Row click handler. Nothing happens without a fragment-level itemListener, even when the item has
 * its own listener.
 */
final class PopoverFragment2$3 implements View.OnClickListener {
    final PopoverFragment2 fragment;
    final PopoverSection section;
    final PopoverItem item;

    PopoverFragment2$3(PopoverFragment2 fragment, PopoverSection section, PopoverItem item) {
        this.fragment = fragment;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (fragment.itemListener != null) {
            if (section.multiSelect) {
                // In this mode a click selects the row and notifies the listener at once; clicking
                // the row that is already selected does nothing.
                if (fragment.allowMultipleSelection) {
                    if (!fragment.selectedKey.equals(item.getSubtitle())) {
                        fragment.selectedKey = item.getSubtitle();
                        fragment.itemListener.onPairChanged(fragment.selectedKey, fragment.selectedKey);
                        fragment.highlightSelectedItem();
                    }
                } else {
                    // Otherwise the click toggles the selection without notifying anyone; the key
                    // is read later.
                    if (fragment.selectedKey.equals(item.getSubtitle())) {
                        fragment.selectedKey = "";
                    } else {
                        fragment.selectedKey = item.getSubtitle();
                    }
                    fragment.highlightSelectedItem();
                }
            } else {
                // Single-select rows dismiss the popover first; the item's own listener takes
                // priority over the fragment listener.
                fragment.refreshContent();
                if (item.getListener() != null) {
                    item.getListener().onPairChanged(item.getSubtitle(), fragment.selectedKey);
                } else {
                    fragment.itemListener.onPairChanged(item.getSubtitle(), fragment.selectedKey);
                }
            }
        }
    }
}
