/*
 * Seeks playback to the start time of the interactivity element stored in the clicked view's tag
 * and moves the fragment's seek bar to that same position.
 */
package evnotra.view.fragment.player;

import android.view.View;

import evnotra.model.entity.InteractivityElement;

final class ElementClickListener implements View.OnClickListener {
    final InteractivePlayerFragment outer;

    ElementClickListener(InteractivePlayerFragment that) {
        super();
        this.outer = that;
    }

    @Override
    public void onClick(View view) {
        final InteractivityElement element = (InteractivityElement) view.getTag();
        this.outer.playbackModel.seekTo(element.getTimeFrom());
        this.outer.seekBar.setProgress(element.getTimeFrom());
    }
}
