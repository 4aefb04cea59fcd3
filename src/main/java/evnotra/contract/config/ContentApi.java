package evnotra.contract.config;

import evnotra.contract.listener.ContentListener;
import evnotra.contract.presenter.ActivityListener;

/**
 * Content for push playback and downloads, with the listener that receives it.
 */
public abstract interface ContentApi
{
  public abstract void startPushPlay(String contentUrl, boolean startPlayback, boolean offlinePlayback, boolean pushFlag, String pushSessionId, ActivityListener playbackOptions);

  public abstract ContentListener getListener();

  public abstract void setListener(ContentListener l);

  public abstract void retrievePushDownloadContent(String contentUrl);
}
