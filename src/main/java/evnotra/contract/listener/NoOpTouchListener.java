package evnotra.contract.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the view it is attached to.
 */
public final class NoOpTouchListener implements View.OnTouchListener
{
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
