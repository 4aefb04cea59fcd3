/*
 * Checks that ContentLoader.getUser returns the very customer object held by the AuthManager
 * singleton, not an equal one, under the presenter test application.
 */
package evnotra.detail;

import static org.junit.Assert.assertSame;

import evnotra.account.PresenterTestApp;
import evnotra.service.adobe.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class ContentLoaderTest {

    @Test
    public void theUserIsTheSessionCustomer() {
        assertSame(AuthManager.getInstance().getCustomer(), new ContentLoader().getUser());
    }
}
