/*
 * Binder handed to bound clients, wrapping the notification service instance that created it.
 */
package evnotra.service.download;

import android.os.Binder;

final class ServiceBinder extends Binder {

    final DownloadNotificationService service;

    ServiceBinder(DownloadNotificationService service){
        this.service = service;
    }

}
