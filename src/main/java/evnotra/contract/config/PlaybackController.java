package evnotra.contract.config;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;

/**
 * Plays and pauses content items; release frees the controller.
 */
public abstract interface PlaybackController
{
  public abstract void play(ContentItem2 item, ActivityListener activityListener);

  /**
   * The flag overload adds autoPlay, fullscreen and muted to the basic play call.
   */
  public abstract void play(ContentItem2 item, boolean autoPlay, boolean fullscreen, boolean muted, ActivityListener activityListener);

  public abstract void pause(String id);

  public abstract void release();

  public abstract void init(ContentItem2 contentItem, boolean playtrailer, boolean withInteractivity, boolean isLive, ActivityListener callback);

  public abstract void setContainerId(String containerId);

  public abstract void onTapPlay(ContentItem2 contentItem, ActivityListener callback);

  /**
   * Plays the item set by init, locally or on the cast device.
   */
  public abstract void play();
}
