/*
 * Turns push messages into system notifications. onReceive skips intents that GcmRegistrar reports
 * as send errors, and skips everything when the push preference is off. Otherwise it parses the
 * alert extra as JSON into a GCMessage, builds a notification from its title, description and
 * action, and posts it. getPendingIntentForGCMessage maps the message action to EntryActivity
 * extras. The wakeful intent is completed after the try block whether or not an exception was
 * thrown.
 */
package evnotra.view.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.SPManager;
import evnotra.model.entity.subtitle.GCMessage;
import evnotra.service.gcm.GcmRegistrar;
import evnotra.view.activity.EntryActivity;

import hu.hbo.evnotra.R;

import java.io.IOException;

/*
    Push notification receiver and handler class
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * These fields hold state from the current onReceive call for createNotificationBuilder to
     * read, and each broadcast overwrites them.
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        try {
            if (!GcmRegistrar.isSendErrorIntent(intent, context)) {
                SharedPreferences pref = context.getSharedPreferences(SPManager.PREFERENCES_NAME, Context.MODE_PRIVATE);
                // The preference defaults to true, so notifications show unless it was explicitly
                // stored as false.
                if (pref.getBoolean("evnotra.core.preference.pushnotification", true)) {
                    mContext = context;
                    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Only the alert extra is read; without it no notification is shown.
                    String  alert = extras.getString("alert");
                    if (alert != null) {
                        createNotificationBuilder(alert);
                        // A fixed id of 2 means each new alert replaces the notification from the
                        // previous one.
                        mNotificationManager.notify(2, mNotificationBuilder.build());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or showing is printed and swallowed, so the wakeful intent
            // is still completed below.
            e.printStackTrace();
        }
        // Releases any wake lock that startWakefulService took for this intent.
        completeWakefulIntent(intent);
    }

    private void createNotificationBuilder(String pushMessage)
    {
        GCMessage message = null;

        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON value bind to an array or collection field of GCMessage instead of
        // failing.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            // On any parse, mapping or IO error the method returns before mNotificationBuilder is
            // touched.
            message = mapper.readValue(pushMessage, GCMessage.class);
        }catch (JsonParseException e) {
            e.printStackTrace();
            return;
        } catch (JsonMappingException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mNotificationBuilder = new NotificationCompat.Builder(mContext);

        mNotificationBuilder.setContentTitle(message.getTitle());
        mNotificationBuilder.setContentText(message.getDescription());
        mNotificationBuilder.setSmallIcon(R.drawable.ic_notify);

        // GcmAction values are one-based, the message carries zero-based actions
        if(message.getAction() == GcmAction.NONE - 1)
            mNotificationBuilder.setAutoCancel(true);
        else
        {
            // Any action other than the shifted NONE, GROUP and CONTENT values gets an intent that
            // opens EntryActivity with no extras.
            PendingIntent pendingIntent = getPendingIntentForGCMessage(message, mContext);
            mNotificationBuilder.setContentIntent(pendingIntent);
            // Auto-cancel removes the notification when it is tapped, in both branches.
            mNotificationBuilder.setAutoCancel(true);
        }
    }

    public static PendingIntent getPendingIntentForGCMessage(GCMessage message, Context context)
    {
        Intent notificationIntent = new Intent(context, EntryActivity.class);

        if(message.getAction() == GcmAction.GROUP - 1)
        {
            // The action parameter becomes the group id, and the tracker id travels with it under
            // the key shared with the content case.
            notificationIntent.putExtra("group_id", message.getActionParameter());
            notificationIntent.putExtra("gcm_action_tracking_id", message.getTrackerId());

        }else if(message.getAction() == GcmAction.CONTENT - 1)
        {
            notificationIntent.putExtra("content_id", message.getActionParameter());
            notificationIntent.putExtra("gcm_action_tracking_id", message.getTrackerId());

        } else if(message.getAction() == GcmAction.NONE - 1)
        {
            return null;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message and
        // replaces its extras with those of the newest message.
        PendingIntent intent = PendingIntent.getActivity(
                context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return intent;
    }
}
