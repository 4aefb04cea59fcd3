/*
 * Captures the most recent touch action and MotionEvent passed to onTouch in public fields,
 * overwriting the previous values on each call.
 */
package evnotra.model.misc;

import android.view.MotionEvent;

import evnotra.contract.model.TouchListener;

public final class TouchEventHolder implements TouchListener {
    public int action;
    public MotionEvent event;

    @Override
    public final void onTouch(int action, MotionEvent event) {
        this.action = action;
        this.event = event;
    }
}
