/*
 * Runs registration off the main thread for a GcmRegistrar, then saves the new id and the current
 * version code into its preferences and notifies its listener.
 */
package evnotra.service.gcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import evnotra.common.AppLog;

import java.io.IOException;

final class RegistrationTask extends AsyncTask {

    final GcmRegistrar registrar;

    RegistrationTask(GcmRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return register();
    }

    private Void register() {
        try {
            // A blocking network call, which is why it runs in doInBackground.
            registrar.registrationId = registrar.gcmClient.register(registrar.senderId);
            int version = registrar.getAppVersion();
            SharedPreferences.Editor editor = registrar.preferences.edit();
            editor.putString("reg_id", registrar.registrationId);
            editor.putInt("app_version", version);
            // commit writes synchronously, which is acceptable here because this is a background
            // thread.
            editor.commit();
            if (registrar.listener != null)
              registrar.listener.onGcmListenerNewRegistration(registrar.registrationId);
        }
        catch (IOException ex) {
            AppLog.logError(GcmRegistrar.class.getName(), "error while gcm registration");
            ex.printStackTrace();
        }
        return null;
    }

}
