/*
 * Gets a push-messaging registration id for the app. It reuses an id saved in private preferences
 * and discards it when the stored version code differs from the installed one. Otherwise it starts
 * a background RegistrationTask, which registers with the configured sender id and saves the
 * result. One lazily created instance holds the client, preferences, sender id and id, and the
 * task reads and writes them through package-visible fields. Nothing is registered unless Play
 * services report success. isSendErrorIntent separately tells whether an incoming intent reports a
 * send error.
 */
package evnotra.service.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import evnotra.common.AppContext;
import evnotra.service.adobe.ConfigurationService;

public class GcmRegistrar implements GcmHandler {

    private static GcmRegistrar instance = null;
    GoogleCloudMessaging gcmClient;
    String registrationId;
    SharedPreferences preferences;

    /**
     * When set, RegistrationTask calls this from its background thread after a new id is saved.
     */
    public GcmRegistrationListener listener;

    private Context context;
    String senderId;

    public static GcmRegistrar getInstance() {
        if (instance == null) {
            instance = new GcmRegistrar();
        }
        return instance;
    }

    public GcmRegistrar() {
        try {
            senderId = ConfigurationService.getInstance().settings.getGoogleSenderId();
            context = AppContext.getContext();
            // Zero is the success result; otherwise the client and preferences stay null and no
            // registration is attempted.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0) {
                gcmClient = GoogleCloudMessaging.getInstance(context);
                preferences = context.getSharedPreferences(GcmRegistrar.class.getSimpleName(), Context.MODE_PRIVATE);
                registrationId = preferences.getString("reg_id", "");
                // a stored id is dropped when the app version changed since it was saved
                if (!(registrationId.isEmpty()) && preferences.getInt("app_version", 0) != getAppVersion())
                    registrationId = "";
                if (registrationId.isEmpty()) {
                    new RegistrationTask(this).execute();
                }
            }
        } catch (Exception ex) {
            // Any failure, such as missing configuration, is only printed and leaves the instance
            // partly initialised.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the installed package's version code, or 0 if the package lookup fails.
     */
    final int getAppVersion() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),  0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Only a RECEIVE intent whose message_type extra is "send_error" gives true. Other actions
     * give null, and a missing extra defaults to "gcm"; both give false.
     */
    public static boolean isSendErrorIntent(Intent intent, Context context) {
        GoogleCloudMessaging.getInstance(context);
        String messageType;
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            messageType = null;
        } else {
            messageType = intent.getStringExtra("message_type");
            if (messageType == null) {
                messageType = "gcm";
            }
        }
        return "send_error".equals(messageType);
    }
}
