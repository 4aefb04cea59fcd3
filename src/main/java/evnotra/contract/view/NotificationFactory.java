package evnotra.contract.view;

import android.app.Notification;
import android.graphics.drawable.BitmapDrawable;

/**
 * Builds notifications from a large icon or from a message.
 */
public abstract interface NotificationFactory
{
  public abstract Notification createNotification(BitmapDrawable largeIcon);

  public abstract Notification createNotification(String message);

  public abstract Notification createActionNotification(BitmapDrawable largeIcon);
}
