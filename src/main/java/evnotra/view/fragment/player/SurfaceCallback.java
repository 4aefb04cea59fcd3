/*
 * Binds the popup's MediaPlayer to the video surface and starts preparing the video asset once the
 * surface exists. PreparedListener continues when preparation finishes.
 */
package evnotra.view.fragment.player;

import android.view.SurfaceHolder;

import evnotra.contract.model.InteractivityAsset2;

final class SurfaceCallback implements SurfaceHolder.Callback {

    final InteractivityAsset2 asset;
    final InteractivePopupFragment owner;

    SurfaceCallback(final InteractivePopupFragment popupFragment, final InteractivityAsset2 videoAsset) {
        owner = popupFragment;
        asset = videoAsset;
    }


    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
    }


    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {

        owner.playerLayout.requestTransparentRegion(owner.surfaceView);

        owner.mediaPlayer.setDisplay(holder);

        // Failures from setDataSource and prepareAsync are ignored; if preparation never
        // completes, play/pause stays disabled.
        try {
            owner.mediaPlayer.setDataSource(asset.getUrl());
        } catch (Exception e) {
        }

        try {
            owner.mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }

        // Tapping the video toggles the controls.
        owner.surfaceView.setOnClickListener(new SurfaceClickListener(this));
    }


    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

        // The display is rebound on each change of the surface's size or format.
        owner.playerLayout.requestTransparentRegion(owner.surfaceView);

        owner.mediaPlayer.setDisplay(holder);
    }
}
