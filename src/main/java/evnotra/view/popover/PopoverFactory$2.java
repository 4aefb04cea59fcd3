package evnotra.view.popover;

import evnotra.contract.listener.PairListener;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.model.ContentItem2;
import evnotra.service.StringResolver;
import evnotra.service.player.PlayController;
import evnotra.view.toast.ToastSender;

/**
 * Click handler for the cast row; its fields keep the values from when the menu was built.
 */
final class PopoverFactory$2 implements PairListener {
    final boolean live;
    final StringResolver stringResolver;
    final ContentItem2 contentItem;
    final ActivityListener listener;

    PopoverFactory$2(boolean live, StringResolver stringResolver, ContentItem2 contentItem, ActivityListener listener) {
        this.live = live;
        this.stringResolver = stringResolver;
        this.contentItem = contentItem;
        this.listener = listener;
    }

    /**
     * Live streams are not cast from here: the user gets a toast. Other content is played through
     * a PlayController with the chromecast flag set before play is called.
     */
    @Override public void onPairChanged(String title, String subtitle) {
        if (this.live) {
            ToastSender.send(stringResolver.translate("CHROMECAST_LIVE_PLAY_MSG", null));
        } else {
            PlayController playController = new PlayController();
            playController.init(contentItem, false, false, false, listener);
            playController.chromecast = true;
            playController.play();
        }
    }
}
