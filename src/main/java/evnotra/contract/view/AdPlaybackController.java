package evnotra.contract.view;

import evnotra.contract.model.AdSegment;
import evnotra.contract.presenter.PlaybackPresenter;

/**
 * Player controls for ad playback: state callbacks, progress, segments, volume and visibility.
 */
public abstract interface AdPlaybackController
{
  public abstract void onStart();

  public abstract void onStop();

  public abstract void onPause();

  public abstract void onResume();

  public abstract void onBuffer();

  public abstract void onEnd();

  public abstract void setVolume(float volume);

  public abstract void setProgress(int progress);

  public abstract void setProgress(int progress, boolean animate);

  public abstract void setPresenter(PlaybackPresenter presenter);

  /**
   * Describes the current ad segment: its length, premium flag, remaining count and end flag.
   */
  public abstract void setSegment(AdSegment segment, int length, boolean isPremium, int remaining, boolean isEnd);

  public abstract void setEnabled(boolean enabled);

  /**
   * Sets the maximum together with the current progress.
   */
  public abstract void setRange(int max, int progress);

  public abstract void setDuration(int position);

  public abstract void setMuted(boolean state);

  public abstract void setFullscreen(boolean fullscreen);

  public abstract void show();

  public abstract void hide();

  public abstract void showControls();

  public abstract void hideControls();

  public abstract void showError();

  public abstract void showLoading();

  public abstract void hideLoading();

  public abstract void pause();

  public abstract void resume();

  public abstract void stop();

  /**
   * Returns the current position as an int.
   */
  public abstract int getPosition();

  public abstract void showLoader();
}
