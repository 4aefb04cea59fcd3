/*
 * Playback view contract that takes an AdPlaybackController through setPresenter and a
 * PlaybackPresenter through setPlayerModel.
 */
package evnotra.contract.view;

import evnotra.contract.presenter.PlaybackPresenter;

public abstract interface PlaybackView {
   void hideContent();

   void setPresenter(AdPlaybackController controls);

   void setPlayerModel(PlaybackPresenter presenter);

   void showCasting();

   void close();
}
