/*
 * Finishes player setup once the MediaPlayer has prepared the video. It reveals the surface,
 * removes the cover and buffering indicator, enables play/pause and logs the type and surface
 * visibility.
 */
package evnotra.view.fragment.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import evnotra.common.AppLog;
import evnotra.common.enums.ContentType;

import hu.hbo.evnotra.R;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

    final ImageView indicator;

    final InteractivePopupFragment owner;

    PreparedListener(final InteractivePopupFragment popupFragment, final ImageView progress) {
        owner = popupFragment;
        indicator = progress;
    }


    @Override
    public final void onPrepared(MediaPlayer mp) {

        owner.surfaceView.invalidate();
        owner.surfaceView.setVisibility(View.VISIBLE);

        owner.playerLayout.findViewById(R.id.v_player_interactive_cover).setVisibility(
                View.GONE);

        // The bar runs from 0 to 100 as a percentage, the same scale ProgressTicker and
        // ProgressSeekListener use.
        owner.progressBar.setMax(100);
        owner.playPauseButton.setEnabled(true);
        indicator.setVisibility(View.GONE);

        AppLog.logInfo(owner.className, owner.interactivity.getInteractivityType());
        AppLog.logInfo(owner.className, "" + owner.surfaceView.getVisibility());

        // Only Video elements start playing by themselves; Mixed ones wait for a selector tap.
        if (ContentType.Video.matches(owner.interactivity
                .getInteractivityType())) {
            owner.playPauseButton.performClick();
        }
    }
}
