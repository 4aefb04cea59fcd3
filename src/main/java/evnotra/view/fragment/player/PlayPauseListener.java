/*
 * Toggles playback from the play/pause button. PreparedListener and SelectorClickListener also
 * trigger it through performClick.
 */
package evnotra.view.fragment.player;

import android.graphics.drawable.LevelListDrawable;
import android.view.View;

final class PlayPauseListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    PlayPauseListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(final View v) {

        owner.surfaceView.requestFocus();

        if (owner.mediaPlayer.isPlaying()) {

            owner.mediaPlayer.pause();
            final LevelListDrawable icon = LevelListDrawable.class
                    .cast(owner.playPauseButton.getDrawable());

            icon.setLevel(1);
            owner.handler.removeCallbacks(owner.progressRunnable);

        } else {

            // Starting flips the controls through toggleControls and posts the ticker at once, so
            // the bar updates immediately and then every second. Pausing removes the ticker, so
            // progress freezes.
            owner.toggleControls();
            owner.mediaPlayer.start();

            final LevelListDrawable icon = LevelListDrawable.class
                    .cast(owner.playPauseButton.getDrawable());

            icon.setLevel(0);
            owner.handler.post(owner.progressRunnable);

        }
    }
}
