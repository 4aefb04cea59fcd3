/*
 * Builds DownloadNotificationService with Robolectric after setting its static notification target
 * and title, then binds and unbinds it. Binding returns a ServiceBinder and posts notification id
 * 1 with the given title. That notification's content intent opens the target activity with a
 * "downloads" extra set to true. Unbinding removes the notification, leaving the shadow
 * notification manager empty. Target and title are static, so they have to be set before onBind
 * builds the notification.
 */
package evnotra.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadNotificationServiceTest {

    @Test
    public void notificationIsShownWhileBoundAndRemovedOnUnbind() {
        DownloadNotificationService.setNotificationTarget(Activity.class);
        DownloadNotificationService.setTitle("Downloading");
        ServiceController<DownloadNotificationService> controller =
                Robolectric.buildService(DownloadNotificationService.class).create();
        DownloadNotificationService service = controller.get();
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        assertTrue(service.onBind(new Intent()) instanceof ServiceBinder);
        Notification shown = notifications.getNotification(1);
        assertEquals("Downloading", Shadows.shadowOf(shown).getContentTitle());
        // getSavedIntent reads the intent the PendingIntent wraps, so its component and extra can
        // be checked.
        Intent target = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("downloads", false));

        service.onUnbind(new Intent());
        assertEquals(0, notifications.size());
    }
}
