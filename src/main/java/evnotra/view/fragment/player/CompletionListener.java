/*
 * Resets the video controls when playback reaches the end and, unless the element is of the Mixed
 * type, closes the popup by removing the owning fragment through a transaction from
 * owner.activity.
 */
package evnotra.view.fragment.player;

import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;

import evnotra.common.enums.ContentType;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    final InteractivePopupFragment owner;

    CompletionListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Level 1 is the paused look that PlayPauseListener also sets after pausing. Removing the
        // ticker stops it from moving the bar off zero again.
        LevelListDrawable.class.cast(owner.playPauseButton.getDrawable()).setLevel(1);
        owner.handler.removeCallbacks(owner.progressRunnable);
        owner.progressBar.setProgress(0);
        if (!ContentType.Mixed.matches(owner.interactivity.getInteractivityType())) {
            owner.activity.beginTransaction().remove(owner).commit();
        }

    }
}
