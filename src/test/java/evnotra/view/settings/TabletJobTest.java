package evnotra.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.SPManager;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.view.activity.MainActivity;
import evnotra.view.activity.SplashActivity;

import host.FirstRun;
import host.Host;
import host.StartTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/** The tablet's jobs from the launcher: its wizard (settings.WizardFragment) to MainActivity, and its settings pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartTablet.TABLET)
public class TabletJobTest {

    @Test
    public void wizardSignsInAndASecondStartSkipsIt() throws Exception {
        FragmentActivity wizard = (FragmentActivity) FirstRun.wizard();
        FirstRun.step(wizard, R.id.rg_region, R.id.bn_region_selector);
        AccountJobTest.step(wizard, "LanguageFragment");
        FirstRun.step(wizard, R.id.rg_language, R.id.bn_language_selector);
        AccountJobTest.step(wizard, "EulaFragment").findViewById(R.id.bn_eula_back).performClick();
        AccountJobTest.step(wizard, "LanguageFragment").findViewById(R.id.bn_language_selector).performClick();
        AccountJobTest.step(wizard, "EulaFragment").findViewById(R.id.bn_eula_accept).performClick();
        assertTrue(SPManager.getBoolean("evnotra.core.settings.eula.accepted", false));
        AccountJobTest.step(wizard, "Preferences").findViewById(R.id.bn_login_button).performClick();

        FirstRun.credentials(wizard, "anna@example.test", "not-her-password");
        assertTrue(AccountJobTest.shows(wizard, "Wrong e-mail address, nick or password."));
        assertTrue(AccountJobTest.stored() == null || AccountJobTest.stored().isAnonymus());
        FirstRun.credentials(wizard, "anna@example.test", "river-stone-42");
        assertTrue(Host.next(wizard, 20000) instanceof MainActivity);
        assertEquals("anna", AccountJobTest.stored().getNick());
        assertTrue(SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).isWizardCompleted());

        Activity splash = Host.next(Host.launch(), 10000);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(Host.next(splash, 15000) instanceof MainActivity);
    }
}
