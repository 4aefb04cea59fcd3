/*
 * Exercises SPManager over Robolectric's application SharedPreferences: a plain int, an object
 * written and read back by class, and encrypted strings whose readability depends on which
 * EvnoTraSecurity key is current. AppContext is initialised before every test so the preferences
 * file can be reached through it. The tests share keys such as deviceId, so each test writes a key
 * before it reads it.
 */
package evnotra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import evnotra.model.entity.ApplicationConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPManagerTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesValuesAndObjectsInSharedPreferences() {
        SPManager.putInt("evnotra.core.screenwidth", 1280);
        ApplicationConfiguration config = new ApplicationConfiguration();
        config.setLanguage("HUN");
        SPManager.putObject("evnotra.core.applicationconfiguration", config);

        // Reads the raw preference directly rather than through SPManager, to prove that putInt
        // wrote to the private file named PREFERENCES_NAME.
        assertEquals(1280, AppContext.getContext().getSharedPreferences(SPManager.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt("evnotra.core.screenwidth", 0));
        assertEquals("HUN", SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage());
        // A key that was never written gives null, not a default object.
        assertNull(SPManager.getObject("missing", ApplicationConfiguration.class));
    }

    @Test
    public void cryptValuesAreStoredEncryptedAndReadBack() {
        SPManager.putStringCrypt("deviceId", "device-42");

        // The raw stored string must not contain the plaintext, so putStringCrypt really
        // transforms the value.
        assertFalse(SPManager.getString("deviceId", "").contains("device-42"));
        assertEquals("device-42", SPManager.getStringCrypt("deviceId", null));
    }

    @Test
    public void valuesOfTheVersion1KeyNeedThatKey() {
        EvnoTraSecurity.generateKeyVer1("old-device");
        SPManager.putStringCrypt("deviceId", "device-1");
        EvnoTraSecurity.resetKeyVer1();

        // With the version 1 key dropped, the value written under it cannot be read, so the given
        // default comes back.
        assertEquals("none", SPManager.getStringCrypt("deviceId", "none"));
        // Generating the key again from the same input restores the value, so the key comes out
        // the same from the same input.
        EvnoTraSecurity.generateKeyVer1("old-device");
        assertEquals("device-1", SPManager.getStringCrypt("deviceId", "none"));
        // Resetting again keeps the version 1 key out of the other tests.
        EvnoTraSecurity.resetKeyVer1();
    }
}
