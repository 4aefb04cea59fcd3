package evnotra.contract.config;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ActivityListener;

/**
 * Prepares a content item for playback (init, container id) and plays it.
 */
public abstract interface PlaybackController
{
  public abstract void init(ContentItem2 contentItem, boolean playtrailer, boolean withInteractivity, boolean isLive, ActivityListener callback);

  public abstract void setContainerId(String containerId);

  public abstract void onTapPlay(ContentItem2 contentItem, ActivityListener callback);

  /**
   * Plays the item set by init, locally or on the cast device.
   */
  public abstract void play();
}
