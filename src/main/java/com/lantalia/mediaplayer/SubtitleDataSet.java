/*
 * One cue with fixed times and replaceable text, tested against a playback position by Subtitle.
 */
package com.lantalia.mediaplayer;

/**
 * One subtitle cue: the text shown from its start time up to (not including) its end time, in
 * milliseconds of media time.
 */
public class SubtitleDataSet {
	private final int mStartTimeMs;
	private final int mEndTimeMs;
	private String mText;

	public SubtitleDataSet(int startTimeMs, int endTimeMs, String text) {
		mStartTimeMs = startTimeMs;
		mEndTimeMs = endTimeMs;
		mText = text;
	}

	public int getStartTimeMs() {
		return mStartTimeMs;
	}

	public int getEndTimeMs() {
		return mEndTimeMs;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	/** True when the cue is on screen at the given media time. */
	boolean isActiveAt(long positionMs) {
		// Half-open: a cue from 1000 to 3000 shows at 1000 and 2999 but not at 3000; a cue whose
		// end is not above its start is never shown.
		return positionMs >= mStartTimeMs && positionMs < mEndTimeMs;
	}

	@Override
	public String toString() {
		return "[" + mStartTimeMs + "-" + mEndTimeMs + "] " + mText;
	}
}
