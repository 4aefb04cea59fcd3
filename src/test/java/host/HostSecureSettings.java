/*
 * Robolectric shadow of Settings.Secure: each lookup first goes to the standard secure-settings
 * shadow, and only when ANDROID_ID is asked for and nothing is stored does it answer DEVICE_ID, so
 * a value a test puts still wins.
 */
package host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's secure settings as a device has them: the device's id (ANDROID_ID) is there from its
 * first boot, before any app starts, where Robolectric's settings have none until a test puts one.
 */
@Implements(value = Settings.Secure.class, isInAndroidSdk = false)
public class HostSecureSettings extends ShadowSettings.ShadowSecure {

    static final String DEVICE_ID = "5f2c9a17e04b3d68";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        // User 0 is passed so the single-user lookup gets the same fallback below.
        return getStringForUser(resolver, name, 0);
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int user) {
        String value = ShadowSettings.ShadowSecure.getStringForUser(resolver, name, user);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? DEVICE_ID : value;
    }
}
