/*
 * Launches the app through Host, follows each activity that Host.next hands back until it returns
 * null, then saves and prints the last one.
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app as a user does, from its launcher, and follows the
 * activities it opens until it stays on one (see Host).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        Activity screen = Host.launch();
        for (Activity next; (next = Host.next(screen, 15000)) != null; ) {
            screen = next;
        }
        // The condition never becomes true, so only the 2000 limit can end this run before the
        // save.
        Host.runUntil(() -> false, 2000);
        Host.save(screen, "last-" + screen.getClass().getSimpleName());
        System.out.println("stays on: " + screen.getClass().getSimpleName());
    }
}
