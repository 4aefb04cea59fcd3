package evnotra.contract.view;

import evnotra.contract.presenter.PlaybackPresenter;

/**
 * Playback view bound to its controls and presenter.
 */
public abstract interface PlaybackView {
   void reset();

   void setControls(AdPlaybackController controls);

   void setPresenter(PlaybackPresenter presenter);

   void show();

   void hide();
}
