/*
 * Timer task that copies the cast session's playback position into the player while the player is
 * in state 4. Each tick posts the work to the player's handler, so the fields and controls are
 * updated on that handler's thread. The byte constructor argument is ignored.
 */
package evnotra.player;

import java.util.TimerTask;

import evnotra.model.entity.ContentItem;

final class PositionTimerTask extends TimerTask
{
	final PlayerViewModel player;

	private PositionTimerTask(PlayerViewModel player)
	{
		super();
		this.player = player;
	}

	PositionTimerTask(PlayerViewModel player, byte byte0)
	{
		this(player);
	}

	@Override
	public final void run()
	{
		player.handler.post(new Runnable() {
            @Override
            public void run() {
                if (player.playerState == 4) {
                    // The session position is in milliseconds and is cut to whole seconds, for
                    // example 65432 becomes 65, then stored on the content item and shown on the
                    // controls.
                    player.seekTarget = (int) (player.chromecastManager.session.getCurrentPosition() / 1000L);
                    ((ContentItem) player.contentItem).setTrackPosition(player.seekTarget);
                    player.playerControls.setPlaybackPosition(player.seekTarget);
                }
            }
        });
	}
}
