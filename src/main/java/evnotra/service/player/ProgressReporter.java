/*
 * Reports playback position once a second for a VideoPlayer: each run reposts itself after 1000 ms
 * on the player's handler and sends event code 5 with the position in whole seconds, until
 * mediaPlayer is null.
 */
package evnotra.service.player;

import evnotra.contract.model.ValueList;
import evnotra.model.misc.TaggedValue;

final class ProgressReporter implements Runnable {
    final VideoPlayer owner;

    ProgressReporter(VideoPlayer player) {
        owner = player;
    }

    @Override
    public final void run() {
        if (owner.mediaPlayer != null) {
            owner.handler.removeCallbacks(owner.progressTask);
            owner.handler.postDelayed(owner.progressTask, 1000L);
            ValueList cobject = new TaggedValue();
            cobject.insert(5, owner.mediaPlayer.getCurrentPosition() / 1000);
            owner.eventSink.onModelLoaded(cobject);
        }
    }
}
