package evnotra.contract.config;

import evnotra.common.enums.DownloadState;
import evnotra.contract.listener.DismissListener;
import evnotra.contract.listener.RefreshListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.NotificationFactory;

import java.util.ArrayList;

/**
 * Manages downloads: queueing, pause and resume, listeners, progress and overall state.
 */
public abstract interface ConnectivityChecker
{
  public abstract void start();

  public abstract void addDismissListener(DismissListener dismissListener);

  public abstract void addRefreshListener(RefreshListener refreshListener);

  public abstract void setNotificationFactory(NotificationFactory notificationFactory);

  /**
   * enqueue takes a content item, while add and remove take download items.
   */
  public abstract void enqueue(ContentItem2 item);

  public abstract void add(DownloadItem2 downloadItem);

  public abstract void stop();

  public abstract void removeDismissListener(DismissListener dismissListener);

  public abstract void removeRefreshListener(RefreshListener refreshListener);

  public abstract void remove(DownloadItem2 downloadItem);

  public abstract ArrayList<DownloadItem2> getDownloads();

  public abstract void pause(DownloadItem2 downloadItem);

  /**
   * Download count and progress are plain ints; the range of progress is not defined here.
   */
  public abstract int getDownloadCount();

  public abstract void resume(DownloadItem2 downloadItem);

  public abstract boolean isActive();

  public abstract void cancelAll();

  public abstract void clear();

  public abstract int getProgress();

  public abstract DownloadState getState();

  public abstract void addStatusListener(RefreshListener listener);

  public abstract void removeStatusListener(RefreshListener listener);

  public abstract void addListener(DismissListener listener);

  public abstract void removeListener(DismissListener listener);

  public abstract ArrayList<DownloadItem2> getDownloadableItems();

  public abstract void removeItem(DownloadItem2 downloadItem);

  public abstract void enqueueDownload(ContentItem2 item);

  public abstract void refreshExpiredItems();

  public abstract void pauseItem(DownloadItem2 downloadItem);

  public abstract void resumeItem(DownloadItem2 downloadItem);

  public abstract void playItem(DownloadItem2 downloadItem);

  public abstract int updateNotification();
}
