package evnotra.view.popover;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the main area dismisses the popover and consumes the event.
 */
final class PopoverFragment2$2 implements View.OnTouchListener {
    final PopoverFragment2 fragment;

    PopoverFragment2$2(PopoverFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent s) {
        fragment.refreshContent();
        return true;
    }

}
