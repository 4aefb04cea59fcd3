/*
 * Shows or hides the volume bar when the volume button is tapped, giving the volume area its
 * background only while the bar is visible.
 */
package evnotra.view.fragment.player;

import android.view.View;

import hu.hbo.evnotra.R;

final class VolumeToggleListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    VolumeToggleListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(final View v) {
        // Anything other than VISIBLE counts as hidden, so a bar made INVISIBLE by toggleControls
        // is shown on the next click.
        owner.volumeBar.setVisibility(owner.volumeBar.getVisibility() == View.VISIBLE
                ? View.GONE
                : View.VISIBLE);

        owner.volumeLayout.setBackgroundDrawable(
                owner.volumeBar.getVisibility() == View.VISIBLE
                        ? owner.getResources().getDrawable(
                        R.drawable.popover_volume_controll)
                        : null);
    }
}
