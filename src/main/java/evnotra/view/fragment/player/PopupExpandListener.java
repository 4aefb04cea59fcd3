/*
 * Handles a preview tap on a video element. It widens the popup, swaps the preview, play icon and
 * info text for the player, and pauses the presenter until the popup is destroyed.
 */
package evnotra.view.fragment.player;

import android.view.View;
import android.widget.RelativeLayout;

import hu.hbo.evnotra.R;

final class PopupExpandListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    PopupExpandListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(View v) {

        owner.popupLayout.getLayoutParams().width =
                (int) owner.getResources().getDimension(R.dimen.Interactivity_Popup_Large_Width);

        owner.infoText.getLayoutParams().width =
                (int) owner.getResources().getDimension(R.dimen.Interactivity_Image_Large_Width);

        owner.positionPopup();

        // playerLayout exists only when a Video asset was set up, which this listener depends on.
        owner.playerLayout.setVisibility(View.VISIBLE);
        owner.preview.setVisibility(View.GONE);
        owner.playIcon.setVisibility(View.INVISIBLE);
        owner.infoText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams =
                RelativeLayout.LayoutParams.class.cast(
                        owner.infoText.getLayoutParams());

        // The rules are added to the info text's existing params, placing it below the player and
        // aligned with its left edge; requestLayout applies them.
        layoutParams.addRule(RelativeLayout.BELOW, owner.playerLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, owner.playerLayout.getId());
        owner.popupLayout.requestLayout();
        owner.popupListener.pause();
    }
}
