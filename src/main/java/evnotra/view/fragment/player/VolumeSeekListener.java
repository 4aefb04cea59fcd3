/*
 * Applies user drags of the volume bar to the fragment's volume value and refreshes the volume
 * icon.
 */
package evnotra.view.fragment.player;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final InteractivePopupFragment owner;

    VolumeSeekListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Changes made by updateVolumeLevel's own setProgress are not from the user, so they do
        // not loop back here.
        if (fromUser) {
            owner.volume = progress;
            owner.updateVolumeLevel();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
