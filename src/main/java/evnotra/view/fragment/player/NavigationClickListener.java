/*
 * Handles the previous and next navigation buttons by seeking between interactivity elements based
 * on the states that setPlaybackPosition assigned. After a seek, both buttons are disabled. Any
 * exception is caught and ignored, which leaves the buttons enabled.
 */
package evnotra.view.fragment.player;

import android.view.View;

import evnotra.common.enums.ElementState;
import evnotra.contract.model.InteractivityElement2;

import hu.hbo.evnotra.R;

import java.util.List;

final class NavigationClickListener implements View.OnClickListener {
	final InteractivePlayerFragment outer;

	NavigationClickListener(InteractivePlayerFragment instance) {
		outer = instance;
	}

	@Override
	public void onClick(View view) {
		try {
			final List<InteractivityElement2> elements = outer.playbackModel.interactivityElements;
			boolean changed = false;
			// Next seeks to the element after the first ACTIVE one, or else to the first UPCOMING
			// element.
			if (view.getId() == R.id.ib_player_interactive_next) {
				for (int i = 0; i < elements.size(); i++) {
					if (elements.get(i).getState() == ElementState.ACTIVE) {
						outer.playbackModel.seekTo(elements.get(i + 1).getTimeFrom());
						changed = true;
						break;
					} else if (elements.get(i).getState() == ElementState.UPCOMING) {
						outer.playbackModel.seekTo(elements.get(i).getTimeFrom());
						changed = true;
						break;
					}
				}
			} else {
				for (int i = elements.size() - 1; i >= 0; i--) {
					if ((elements.get(i).getState() == ElementState.ACTIVE) || (elements.get(i).getState() == ElementState.PASSED)) {
						// Previous picks the last ACTIVE or PASSED element. If playback is within
						// 3 units of its start, it seeks to the element before it, otherwise back
						// to that element's own start.
						if (Math.abs(outer.currentTime - elements.get(i).getTimeFrom()) <= 3) {
							outer.playbackModel.seekTo(elements.get(i - 1).getTimeFrom());
						} else {
							outer.playbackModel.seekTo(elements.get(i).getTimeFrom());
						}
						changed = true;
						break;
					}
				}
			}

			if (changed) {
				outer.nextButton.setEnabled(false);
				outer.prevButton.setEnabled(false);
			}
		} catch (Exception e) {
		}
	}
}
