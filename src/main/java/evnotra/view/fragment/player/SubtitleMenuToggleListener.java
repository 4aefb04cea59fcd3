/*
 * Shows or hides the subtitle language menu and its arrow when the subtitle button is tapped.
 */
package evnotra.view.fragment.player;

import android.view.View;

final class SubtitleMenuToggleListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    SubtitleMenuToggleListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(View v) {

        // Positioned first so the menu opens at the button's current place. SubtitleSelectListener
        // closes it again by clicking the button.
        owner.positionSubtitleMenu();

        owner.subtitleMenu.setVisibility(
                owner.subtitleMenu.isShown()
                        ? View.INVISIBLE
                        : View.VISIBLE);

        owner.subtitleArrow.setVisibility(
                owner.subtitleArrow.isShown()
                        ? View.INVISIBLE
                        : View.VISIBLE);

        // Recomputes the transparent region around the video surface after the overlay changes.
        owner.playerLayout.requestTransparentRegion(owner.surfaceView);
    }
}
