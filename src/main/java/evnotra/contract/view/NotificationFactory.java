/*
 * Builds Android Notification objects. Two cast variants take a large-icon BitmapDrawable, one of
 * them named for Lollipop; a third is built from a text message.
 */
package evnotra.contract.view;

import android.app.Notification;
import android.graphics.drawable.BitmapDrawable;

public abstract interface NotificationFactory
{
  public abstract Notification buildCastNotification(BitmapDrawable largeIcon);

  public abstract Notification buildTextNotification(String message);

  public abstract Notification buildLollipopCastNotification(BitmapDrawable largeIcon);
}
