/*
 * Clears the fragment's user-visible hint on any touch of the popup root and returns false, so the
 * touch is not consumed and normal handling continues. Exceptions from that call are ignored.
 */
package evnotra.view.fragment.player;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

    final InteractivePopupFragment owner;

    PopupTouchListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        try {
            owner.setUserVisibleHint(false);
        } catch (Exception e) {
        }

        return false;
    }
}
