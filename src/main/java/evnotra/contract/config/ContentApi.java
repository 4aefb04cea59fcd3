package evnotra.contract.config;

import evnotra.contract.listener.ContentListener;
import evnotra.contract.presenter.ActivityListener;

/**
 * Loads content by id, optionally with playback flags and an activity listener.
 */
public abstract interface ContentApi
{
  public abstract void addContentListener(ContentListener contentListener);

  public abstract void loadContent(String id);

  /**
   * codecName and the three flags are passed through to the load call.
   */
  public abstract void loadContent(String id, boolean autoPlay, boolean fullscreen, boolean mute, String codecName, ActivityListener activityListener);

  public abstract ContentListener getContentListener();
}
