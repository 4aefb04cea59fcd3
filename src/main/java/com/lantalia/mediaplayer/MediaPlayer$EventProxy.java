/*
 * Background thread that keeps calling the player's waitEvent0 until it returns false, or until
 * IllegalStateException is logged.
 */
package com.lantalia.mediaplayer;

class MediaPlayer$EventProxy extends Thread {
	@Override
	public void run() {
		try {
			while (player.waitEvent0());
		} catch (IllegalStateException e) {
			MediaLog.e("MediaPlayer", "waitEvent0 error", e);
		}
	}

	final MediaPlayer player;

	MediaPlayer$EventProxy(MediaPlayer player) {
		super();
		this.player = player;
	}
}
