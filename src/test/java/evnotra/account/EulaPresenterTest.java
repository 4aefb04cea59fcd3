/*
 * Robolectric test that EulaPresenter keeps acceptance beyond one presenter instance, so a new
 * presenter sees it. It also checks that the presenter falls back to the bundled eula.html asset
 * when the selected region has no localized EULA.
 */
package evnotra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import evnotra.common.AppContext;
import evnotra.common.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EulaPresenterTest {

    @Test
    public void acceptingIsRememberedAndAMissingLocalizedEulaFallsBack() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EulaPresenter presenter = new EulaPresenter();
        assertFalse(presenter.isEulaAccepted());
        presenter.acceptEula();
        assertTrue(new EulaPresenter().isEulaAccepted());

        // The temporary region setting picks the EULA; with this region the URL is the unlocalized
        // asset.
        SPManager.putString("evnotra.core.setting.tempselected.region", "Croatia");
        assertEquals("file:///android_asset/eula.html", presenter.getEulaUrl());
    }
}
