package com.lantalia.mediaplayer;

/**
 * Per-track subtitle state; mPrevTimedText holds the last text shown, and mIndexInParent is the
 * track number given at creation.
 */
class MediaPlayer$TimedTextTask$RunningTrackInfo {
	final MediaPlayer$TimedTextTask timedTextTask;

	MediaPlayer$TrackInfo mTrackInfo = null;
	Subtitle mTimedText;
	boolean mEnabled = false;
	String mPrevTimedText = null;
	int mIndexInParent;

	MediaPlayer$TimedTextTask$RunningTrackInfo(MediaPlayer$TimedTextTask task, MediaPlayer$TrackInfo info,
			Subtitle subtitle, int trackNo) {
		super();
		this.timedTextTask = task;

		mTrackInfo = info;
		mTimedText = subtitle;
		mIndexInParent = trackNo;
	}
}
