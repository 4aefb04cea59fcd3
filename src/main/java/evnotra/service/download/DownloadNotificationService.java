package evnotra.service.download;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import hu.hbo.evnotra.R;

/**
 * A bound service whose notification lives exactly as long as a client is bound: onBind posts it
 * with id 1 and onUnbind cancels the same id.
 */
public class DownloadNotificationService extends Service {

    // Access to notification manager
    NotificationManager notificationManager;

    // Used to update notification when progress changes
    NotificationCompat.Builder notificationBuilder;

    // Data for notification displays
    private static String downloadTitle;
    private static int notifyIconRes;
    private static int notifyDefaults;

    // Class to link to create intent
    private static Class<? extends Activity> notifyTargetClass;

    // App context
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any bind; onBind calls notify on this field and would fail if onCreate had
        // not run.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Kept in a static so the builder and the pending intent outlive this call.
        appContext = getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // First execute display notification
        if(notificationBuilder == null) {
            // Built only once per service instance; later binds reuse it and post it again with
            // the same id.
            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setContentTitle(downloadTitle);
            notificationBuilder.setDefaults(0);
            notificationBuilder.setSmallIcon(notifyIconRes);
            // setNotificationTarget must have run before the first bind, or the intent has no
            // target class.
            Intent notifyIntent = new Intent(appContext, notifyTargetClass);
            // The target activity receives a "downloads" flag set to true when opened from the
            // notification.
            notifyIntent.putExtra("downloads", true);
            // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and replaces its
            // extras on each call.
            PendingIntent pendIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendIntent);
            notificationBuilder.setAutoCancel(false);
        }
        // Id 1 must match the cancel in onUnbind.
        notificationManager.notify(1, notificationBuilder.build());

        // Return the binder
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes the notification posted under id 1 in onBind.
        notificationManager.cancel(1);
        return super.onUnbind(intent);
    }

    ////
    //  Show class to show when icon in notification is pressed
    ////

    public static void setNotificationTarget(Class<? extends Activity> c) {
        // The icon and defaults are set here, not in setTitle, so the target must be set before
        // the first bind.
        notifyIconRes = R.drawable.ic_notify;
        notifyDefaults = 0;
        notifyTargetClass = c;
    }

    ////
    //  Set notification title
    ////

    public static void setTitle(String title) {
        downloadTitle = title;
    }

    ////
    //  Return a reference to this service
    ////

    ServiceBinder binder = new ServiceBinder(this);

}
