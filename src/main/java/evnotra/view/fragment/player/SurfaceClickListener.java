/*
 * Toggles the player controls when the video surface is tapped, reaching the fragment through the
 * surface callback that created this listener.
 */
package evnotra.view.fragment.player;

import android.view.View;

final class SurfaceClickListener implements View.OnClickListener {

    final SurfaceCallback owner;

    SurfaceClickListener(final SurfaceCallback callback) {
        owner = callback;
    }


    @Override
    public final void onClick(final View v) {
        owner.owner.toggleControls();
    }
}
