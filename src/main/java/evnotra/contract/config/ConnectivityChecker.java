/*
 * Going by its methods, a contract for managing downloads. Content items are queued with
 * enqueueDownload and are then handled as DownloadItem2 objects that can be played, paused,
 * resumed or removed. enable and disable are declared as a pair, and so are the add and remove
 * calls for each of the two listener types. Counts, a permission flag and an overall DownloadState
 * can be queried.
 */
package evnotra.contract.config;

import evnotra.common.enums.DownloadState;
import evnotra.contract.listener.DismissListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.NotificationFactory;

import java.util.ArrayList;

public abstract interface ConnectivityChecker
{
  public abstract void enable();

  public abstract void addListener(DismissListener listener);

  public abstract void addStatusListener(RefreshListener listener);

  /**
   * Takes the view-package factory that builds Notification objects, for a cast or from a text
   * message.
   */
  public abstract void setNotificationFactory(NotificationFactory notificationFactory);

  /**
   * enqueueDownload takes a content item, while the item methods take download items.
   */
  public abstract void enqueueDownload(ContentItem2 item);

  public abstract void playItem(DownloadItem2 downloadItem);

  public abstract void disable();

  public abstract void removeListener(DismissListener listener);

  public abstract void removeStatusListener(RefreshListener listener);

  public abstract void removeItem(DownloadItem2 downloadItem);

  /**
   * Returns a mutable ArrayList typed to DownloadItem2, the same type the per-item methods take.
   */
  public abstract ArrayList<DownloadItem2> getDownloadableItems();

  public abstract void pauseItem(DownloadItem2 downloadItem);

  /**
   * countInstalled and updateNotification answer plain ints.
   */
  public abstract int countInstalled();

  public abstract void resumeItem(DownloadItem2 downloadItem);

  public abstract boolean isDownloadAllowed();

  public abstract void refreshExpiredItems();

  public abstract void onOnlinePlayingStarted();

  public abstract int updateNotification();

  /**
   * Returns a value of the shared DownloadState enum from the common enums package.
   */
  public abstract DownloadState getState();

}
