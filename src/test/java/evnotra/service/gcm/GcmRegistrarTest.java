/*
 * Two tests of GcmRegistrar: one for registration, one for recognising send errors. The first test
 * sets up the application context, a Play services package and settings that carry a sender id,
 * and makes AsyncTasks run inline. It then builds a GcmRegistrar, whose registration must store an
 * id beginning with that sender id and a colon, plus the app version, in preferences named after
 * the class. The second test only checks which intents count as send errors.
 */
package evnotra.service.gcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppContext;
import evnotra.model.entity.Settings;
import evnotra.service.adobe.ConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GcmRegistrarTest {

    @Test
    public void registersWithTheConfiguredSenderAndStoresTheId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        Shadows.shadowOf(app.getPackageManager()).installPackage(playServices);
        // Unknown properties are ignored, so the settings JSON needs only the sender id field.
        ConfigurationService.getInstance().settings = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue("{\"GoogleSenderId\":\"4711\"}", Settings.class);

        // AsyncTasks run on the calling thread, and the main looper is idled after construction,
        // so both the background work and its result handling finish before the preferences are
        // read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new GcmRegistrar();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = app.getSharedPreferences(GcmRegistrar.class.getSimpleName(), Context.MODE_PRIVATE);
        assertTrue(prefs.getString("reg_id", "").startsWith("4711:"));
        assertTrue(prefs.contains("app_version"));
    }

    @Test
    public void onlyAReceivedSendErrorCountsAsSendError() {
        Context context = RuntimeEnvironment.getApplication();
        Intent error = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error");
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        Intent other = new Intent("other").putExtra("message_type", "send_error");

        // An intent counts only when it has both the RECEIVE action and the send_error message
        // type; either one alone is not enough.
        assertTrue(GcmRegistrar.isSendErrorIntent(error, context));
        assertFalse(GcmRegistrar.isSendErrorIntent(message, context));
        assertFalse(GcmRegistrar.isSendErrorIntent(other, context));
    }
}
