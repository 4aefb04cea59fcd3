/*
 * Makes a tap on the mixed preview act like a tap on the first selector item. The selector strip
 * must already hold at least one item.
 */
package evnotra.view.fragment.player;

import android.view.View;

final class MixedSelectorTrigger implements View.OnClickListener {

    final InteractivePopupFragment owner;

    MixedSelectorTrigger(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(final View v) {
        owner.selectorClickListener.onClick(owner.mixedSelectorLayout.getChildAt(0));
    }
}
