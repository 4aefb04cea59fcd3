/*
 * Handles a tap on an item of the mixed selector strip. It highlights the item, switches the popup
 * to its large mixed size with the selector visible and pauses the presenter. It then shows the
 * content matching the item's asset type: the gallery for BigImageThumbnail, the video player for
 * Image and the web view for SwfThumbnail, hiding the others. Video is paused or started through
 * the play/pause button's toggle. MixedSelectorTrigger calls this with the first item.
 */
package evnotra.view.fragment.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import evnotra.common.enums.MediaType;
import evnotra.model.entity.InteractivityAsset;
import evnotra.view.adapter.InteractiveGalleryAdapter;

import hu.hbo.evnotra.R;

@SuppressWarnings ({"PMD.NPathComplexity"})
final class SelectorClickListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    SelectorClickListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(final View selector) {

        // Clears the selection on every item in the strip before marking the tapped one.
        ViewGroup.class.cast(
                selector.getParent()).dispatchSetSelected(false);

        selector.setSelected(true);

        owner.popupLayout.getLayoutParams().width =
                (int) owner.getResources().getDimension(R.dimen.Interactivity_Popup_Large_Mixed_Width);

        // The info text takes the same mixed width as the popup.
        owner.infoText.getLayoutParams().width =
                (int) owner.getResources().getDimension(R.dimen.Interactivity_Popup_Large_Mixed_Width);

        owner.popupLayout.findViewById(R.id.rl_interactive_popup_content).getLayoutParams().height =
                (int) owner.getResources().getDimension(R.dimen.Interactivity_Popup_Large_Height);

        // Repositions with the new width, so positionPopup clamps using it.
        owner.positionPopup();

        owner.selectorScroll.setVisibility(View.VISIBLE);
        owner.infoText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams =
                RelativeLayout.LayoutParams.class.cast(owner.infoText.getLayoutParams());

        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_interactive_player);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_interactive_player);
        owner.popupLayout.requestLayout();
        // Paused here and resumed in onDestroy, since the popup width is now large.
        owner.popupListener.pause();

        InteractivityAsset asset = InteractivityAsset.class.cast(selector.getTag());

        if (MediaType.BigImageThumbnail.matches(asset.getContentType())) {

            // galleryLayout is used without a check, so this branch expects a gallery asset to
            // have inflated it.
            owner.galleryLayout.setVisibility(View.VISIBLE);

            if (owner.playerLayout != null) {
                owner.playerLayout.setVisibility(View.INVISIBLE);
            }

            if (owner.webLayout != null) {
                owner.webLayout.setVisibility(View.INVISIBLE);
            }

            owner.preview.setVisibility(View.INVISIBLE);
            owner.infoText.setVisibility(View.GONE);

            owner.gallery.setAdapter(
                    new InteractiveGalleryAdapter(
                            owner.interactivity.getAssets()));

            // performClick toggles, so it is called only when the current state differs from the
            // one wanted: pause if playing here, start if stopped in the Image branch.
            if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
                owner.playPauseButton.performClick();
            }

        } else if (MediaType.Image.matches(asset.getContentType())) {

            if (owner.galleryLayout != null) {
                owner.galleryLayout.setVisibility(View.INVISIBLE);
            }

            // Image items exist only when the element has a video asset, so the player layout has
            // already been inflated.
            owner.playerLayout.setVisibility(View.VISIBLE);

            if (owner.webLayout != null) {
                owner.webLayout.setVisibility(View.INVISIBLE);
            }

            owner.preview.setVisibility(View.INVISIBLE);
            owner.playIcon.setVisibility(View.INVISIBLE);

            if (owner.mediaPlayer != null && !owner.mediaPlayer.isPlaying()) {
                owner.playPauseButton.performClick();
            }

        } else if (MediaType.SwfThumbnail.matches(asset.getContentType())) {

            if (owner.galleryLayout != null) {
                owner.galleryLayout.setVisibility(View.INVISIBLE);
            }

            if (owner.playerLayout != null) {
                owner.playerLayout.setVisibility(View.INVISIBLE);
            }

            if (owner.webLayout != null) {
                // webLayout is set only for a RotatorHTML asset; without one, this branch just
                // hides the other layouts.
                owner.webLayout.setVisibility(View.VISIBLE);
            }

            owner.preview.setVisibility(View.INVISIBLE);
            owner.playIcon.setVisibility(View.INVISIBLE);

            if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
                owner.playPauseButton.performClick();
            }
        }
    }
}
