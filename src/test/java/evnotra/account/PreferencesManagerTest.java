/*
 * Robolectric tests of PreferencesManager's static save methods and of loadPreferences, which
 * reads the saved values back and passes six flags to PreferencesView.setPreferences. The saved
 * values are read through SPManager, so later calls in a test see earlier saves.
 */
package evnotra.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import evnotra.common.AppContext;
import evnotra.common.SPManager;
import evnotra.contract.view.PreferencesView;
import evnotra.model.entity.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesManagerTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any preference access.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsStoredPreferencesIntoTheView() {
        PreferencesManager.savePreferences(false, false, true, false);
        // savePreferences sets the first four flags and saveDeviceSettings the last two, so the
        // view should get false, false, true, false, true, false.
        PreferencesManager.saveDeviceSettings(true, false);
        final boolean[][] shown = new boolean[1][];
        PreferencesManager manager = new PreferencesManager();
        manager.view = new PreferencesView() {
            public void setPreferences(boolean wifiOnly, boolean warning3g, boolean hardwareAcceleration,
                                       boolean offlineMode, boolean autoNext, boolean pushNotification) {
                shown[0] = new boolean[]{wifiOnly, warning3g, hardwareAcceleration, offlineMode, autoNext, pushNotification};
            }
        };
        manager.loadPreferences();
        assertArrayEquals(new boolean[]{false, false, true, false, true, false}, shown[0]);
    }

    @Test
    public void switchingWifiOnlyOnForcesTheWarningOnlyForTheSpecialOperator() {
        PreferencesManager.savePreferences(false, false, false, false);
        // Turning wifi-only from off to on leaves the 3G warning off for an ordinary customer.
        PreferencesManager.savePreferences(true, false, false, false);
        assertFalse(SPManager.getBoolean("evnotra.core.preference.3gwarning", true));

        Customer customer = new Customer();
        customer.setOperatorId("8d9d817a-aea5-4d9c-bf32-07ba91d66560");
        // Once a customer with this operator id is saved under evnotra.customer, the same
        // off-to-on switch turns the warning on.
        SPManager.putObjectCrypt("evnotra.customer", customer);
        PreferencesManager.savePreferences(false, false, false, false);
        PreferencesManager.savePreferences(true, false, false, false);
        assertTrue(SPManager.getBoolean("evnotra.core.preference.3gwarning", false));
    }
}
