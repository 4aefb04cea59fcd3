package com.lantalia.mediaplayer;

/**
 * Player kinds reported by PlayerHelper.getPlayerType.
 */
public enum PlayerHelper$PlayerType {
	/**
	 * {@link MediaPlayer}
	 */
	MediaPlayer,
	/**
	 * {@link AudioPlayer}
	 */
	AudioPlayer, 

	/**
	 * Fallback when the kind cannot be determined.
	 */
	Unknown;
}
