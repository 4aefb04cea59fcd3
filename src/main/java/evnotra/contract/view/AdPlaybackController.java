/*
 * Player view contract driven by a PlaybackPresenter handed to bindModel. It receives playback
 * lifecycle callbacks, position and video-size updates, cast state and ad segments. It also
 * toggles controls and browser mode, refreshes subtitle, audio and title text, and shows or hides
 * the loader and the player.
 */
package evnotra.contract.view;

import evnotra.contract.model.AdSegment;
import evnotra.contract.presenter.PlaybackPresenter;

public abstract interface AdPlaybackController
{
  public abstract void onBrowserModeOff();

  public abstract void onBrowserModeOn();

  public abstract void refreshSubtitleText();

  public abstract void refreshAudioText();

  public abstract void showInstantMessage();

  public abstract void onHidePlayer();

  public abstract void adjustVolume(float delta);

  public abstract void setPlaybackPosition(int position);

  /**
   * The maximum position comes with an animate flag, unlike setPlaybackPosition, which takes only
   * the int.
   */
  public abstract void setMaxPosition(int maxPosition, boolean animate);

  public abstract void bindModel(PlaybackPresenter playbackPresenter);

  /**
   * Shows an ad segment: its index, post-roll flag, Conviva session id and credit-roll flag.
   */
  public abstract void showAdvertisement(AdSegment segment, int playbackPosition, boolean isPostRollState, int convivaSessionId, boolean isCreditRoll);

  public abstract void setControlsEnabled(boolean enabled);

  public abstract void setVideoSize(int width, int height);

  /**
   * Cast state arrives as a plain int code, not as an enum.
   */
  public abstract void updateCastState(int state);

  /**
   * Sets the paused flag directly, whereas onPlaybackPaused and onPlaybackPlay are argument-free
   * notices.
   */
  public abstract void setPaused(boolean paused);

  public abstract void setKeepControlsVisible(boolean keepVisible);

  public abstract void onPlaybackPlay();

  public abstract void onPlaybackPaused();

  public abstract void onPlaybackError();

  public abstract void closePlayer();

  public abstract void onCastSessionEnded();

  public abstract void onStarted();

  public abstract void hideLoader();

  public abstract void onAdStarted();

  public abstract void refreshTitles();

  public abstract void onPlayerReady();

  /**
   * Returns the position to seek back to, or -1 when none is pending.
   */
  public abstract int getPendingSeek();

  /**
   * Pairs with hideLoader declared above.
   */
  public abstract void showLoader();
}
