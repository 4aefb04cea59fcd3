/*
 * Handles a preview tap on gallery and image elements. It widens the popup and info text to their
 * large sizes and swaps the preview and info text for a gallery built from all of the element's
 * assets. It also pauses the presenter while the gallery is open.
 */
package evnotra.view.fragment.player;

import android.view.View;

import evnotra.view.adapter.InteractiveGalleryAdapter;

import hu.hbo.evnotra.R;

final class GalleryOpenListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    GalleryOpenListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(View v) {

        owner.popupLayout.getLayoutParams().width =
                (int) owner.getResources().getDimension(
                        R.dimen.Interactivity_Popup_Large_Width);

        owner.infoText.getLayoutParams().width =
                (int) owner.getResources().getDimension(
                        R.dimen.Interactivity_Image_Large_Width);

        // Repositioning after the width change makes positionPopup clamp the wider popup inside
        // the screen.
        owner.positionPopup();
        // galleryLayout and gallery exist only when a BigImage or GalleryImage asset inflated the
        // gallery stub.
        owner.galleryLayout.setVisibility(View.VISIBLE);
        owner.preview.setVisibility(View.GONE);
        owner.infoText.setVisibility(View.GONE);
        owner.gallery.setAdapter(
                new InteractiveGalleryAdapter(
                        owner.interactivity.getAssets()));

        // onDestroy resumes the presenter only when the popup width is one of the large widths,
        // which the lines above set.
        owner.popupListener.pause();
    }
}
