/*
 * Drives the shared busy flag on the application context through a handler. States 1 and 2 raise
 * it at once, other states lower it only after a short delay, and creating a controller lowers it.
 */
package evnotra.view.util;

import android.os.Handler;

import evnotra.common.AppContext;

public final class DelayedFlagController
{
    Handler handler;

    public DelayedFlagController(Handler h)
    {
        handler = h;
        AppContext.getInstance().busy = false;
    }

    // States 1 and 2 set the flag at once; any other state clears it after 10 ms
    public final void setState(int state)
    {
        switch (state)
        {
            case 1:
                // Cancels any pending reset, so a reset queued earlier cannot clear the flag that
                // is being raised.
                handler.removeCallbacks(resetTask);
                AppContext.getInstance().busy = true;
                break;

            case 2:
                handler.removeCallbacks(resetTask);
                AppContext.getInstance().busy = true;
                break;

            case 0:
            default:
                handler.postDelayed(resetTask, 10);
                break;
        }
    }

    private Runnable resetTask=new Runnable()
    {
        @Override
        public final void run() {
            AppContext.getInstance().busy = false;
        }
    };

}
