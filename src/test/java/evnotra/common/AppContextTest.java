/*
 * Robolectric test that AppContext, once initialised with the application, reports the activity in
 * front as the current one and clears it after that activity is torn down.
 */
package evnotra.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextTest {

    @Test
    public void followsTheActivityInFront() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume before the check.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();

        assertSame(controller.get(), AppContext.getCurrentActivity());
        // After pause, stop and destroy, no activity is current, so getCurrentActivity returns
        // null.
        controller.pause().stop().destroy();
        assertNull(AppContext.getCurrentActivity());
    }
}
