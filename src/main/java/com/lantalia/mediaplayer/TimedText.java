/*
 * Carries one timed text sample to listeners, built either from plain text with an unknown start
 * or from a parcel the native player wrote.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * A timed text sample handed to {@link MediaPlayer.OnTimedTextListener}: the text to show (null or
 * empty clears the display), the media time it starts at, and an optional background image (an
 * encoded bitmap) for image-based subtitles.
 */
public class TimedText {
	/** Start time of samples whose time is not known, such as those built from text alone. */
	public static final int UNKNOWN_START_TIME = -1;

	private final int mStartTimeMs;
	private final String mText;
	private final byte[] mBackgroundImage;

	/**
	 * A sample of external text, shown from now on; text may be null to clear the display.
	 */
	public TimedText(String text) {
		mStartTimeMs = UNKNOWN_START_TIME;
		mText = text;
		mBackgroundImage = null;
	}

	/**
	 * Reads a sample sent by the native player. The parcel holds, from its current position, the
	 * start time in milliseconds (int), the text (String, may be null) and the background image
	 * (byte array, may be null).
	 */
	public TimedText(Parcel parcel) {
		// Read in the order the player writes them; each read advances the parcel, so changing the
		// order misreads every field after it.
		mStartTimeMs = parcel.readInt();
		mText = parcel.readString();
		// createByteArray returns null for an array written as null, which getBackgroundImage
		// passes on.
		mBackgroundImage = parcel.createByteArray();
	}

	public int getStartTime() {
		return mStartTimeMs;
	}

	public String getText() {
		return mText;
	}

	/** The encoded image to show behind or instead of the text, or null when there is none. */
	public byte[] getBackgroundImage() {
		return mBackgroundImage;
	}
}
