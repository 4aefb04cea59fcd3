/*
 * Runs after a popup layout pass to re-place the subtitle menu, but only when a player exists and
 * its subtitle button is shown.
 */
package evnotra.view.fragment.player;

final class PopupLayoutRefresher implements Runnable {

    final InteractivePopupFragment owner;

    PopupLayoutRefresher(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void run() {
        if (owner.subtitleButton != null && owner.subtitleButton.isShown()) {
            owner.positionSubtitleMenu();
        }
    }
}
