package evnotra.view.fragment.player;

import android.widget.SeekBar;

/**
 * Seeks the video only when the user releases the progress bar.
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final InteractivePopupFragment owner;

    ProgressSeekListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {

        // Converts the percent position to milliseconds; for example, 25 of a 200000 ms video
        // seeks to 50000 ms. Changes while dragging and the ticker's updates are ignored.
        owner.mediaPlayer
                .seekTo((int) (seekBar.getProgress() / (double) 100 * owner.mediaPlayer.getDuration()));
    }


    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }
}
