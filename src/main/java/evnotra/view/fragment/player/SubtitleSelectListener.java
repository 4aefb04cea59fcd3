/*
 * Switches the active subtitle track to the tapped option and clears the current text. It then
 * moves the highlight and closes the menu by toggling it through the subtitle button.
 */
package evnotra.view.fragment.player;

import android.view.View;

import evnotra.model.entity.SubtitleSrt;

final class SubtitleSelectListener implements View.OnClickListener {

    final InteractivePopupFragment owner;

    SubtitleSelectListener(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void onClick(View v) {
        owner.subtitleText.setText("");
        owner.selectedSubtitle = SubtitleSrt.class.cast(v.getTag()).getNumber();
        owner.subtitleList.dispatchSetSelected(false);
        v.setSelected(true);
        owner.subtitleButton.performClick();
    }
}
