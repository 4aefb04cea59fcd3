/*
 * Keeps the latest playback state and stream statistics of one player and tells registered
 * observers about state changes, errors and changes of bandwidth or duration. Native reports and
 * listener events both go through setPlayback, setBuffering and the notify helpers, so the two
 * sources share one state. Buffering is layered over the other states: entering it remembers the
 * prior state and leaving it restores that state. Call reset between data sources and release when
 * the player goes away.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the playback status a MediaPlayer reports (state, stream statistics, data source) and
 * passes changes on to its observers, such as the Conviva adapter.
 *
 * Two kinds of input reach it: the native status reports (codes MediaPlayer.MEDIA_SR_*, through
 * {@link #handleMediaPlayerMessage}) and the player's own listener events (codes
 * STATUS_REPORT_MESSAGE_*, through {@link #sendMessageToListner}). Statistics that were never
 * reported read as -1.
 */
public class StatusReporter {

	/** Playback state as seen by observers. */
	public enum Playback {
		PLAYING, PAUSED, STOPPED, BUFFERING, UNKNOWN
	}

	/** Whether the stream is live, or UNAVAILABLE while the player has not said. */
	public enum Status {
		TRUE, FALSE, UNAVAILABLE
	}

	/** Receives the changes a StatusReporter sees. */
	public interface Observer {
		void onPlaybackStatusChanged(Playback newStatus);

		void onErrorOccurred(int errorCode);

		/** Bandwidth or duration changed. */
		void onStreamingStatusChanged();
	}

	public static final int STATUS_REPORT_MESSAGE_ONPREPARED = 1;
	public static final int STATUS_REPORT_MESSAGE_ONPLAYBACK_COMPLETE = 2;
	public static final int STATUS_REPORT_MESSAGE_ONSEEKCOMPLETE = 4;
	public static final int STATUS_REPORT_MESSAGE_ON_VIDEOSIZE_CHANGED = 5;
	public static final int STATUS_REPORT_MESSAGE_ON_ERROR = 100;
	public static final int STATUS_REPORT_MESSAGE_INFO = 200;

	/**
	 * A copy-on-write list, so observers can be added while a notification loop is running; each
	 * loop sees the list as it was when it began.
	 */
	private final List<Observer> mObservers = new CopyOnWriteArrayList<Observer>();

	private Playback mPlayback = Playback.UNKNOWN;
	/** State to return to when buffering ends. */
	private Playback mStateBeforeBuffering = Playback.UNKNOWN;
	private String mDataSourceUri;
	private Status mIsLive = Status.UNAVAILABLE;
	/**
	 * The statistics below hold -1 until reported; only bandwidth and duration changes reach
	 * observers, the rest are read through the getters.
	 */
	private int mBandwidth;
	private int mPlayheadTimeMs;
	private double mRenderedFrameRate;
	private int mDroppedFrames;
	private int mStartingBufferLengthMs;
	private int mMinBufferLengthMs;
	private int mBufferLengthMs;
	private int mDurationMs;

	public StatusReporter() {
		resetStats();
	}

	public void addObserver(Observer observer) {
		// Null and an observer already present are ignored, so each observer is told once per
		// event.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	/**
	 * Takes one native status report. what is a MediaPlayer.MEDIA_SR_* code, arg its integer
	 * value; the data source URI (a String) and the frame rate (a double) come in the parcel.
	 */
	public void handleMediaPlayerMessage(int what, int arg, Parcel parcel) {
		switch (what) {
		case MediaPlayer.MEDIA_SR_PLAYING:
			setPlayback(Playback.PLAYING);
			break;
		case MediaPlayer.MEDIA_SR_PAUSED:
			setPlayback(Playback.PAUSED);
			break;
		case MediaPlayer.MEDIA_SR_STOPPED:
			setPlayback(Playback.STOPPED);
			break;
		case MediaPlayer.MEDIA_SR_UNKNOWN:
			setPlayback(Playback.UNKNOWN);
			break;
		case MediaPlayer.MEDIA_SR_ERROR:
			notifyError(arg);
			break;
		case MediaPlayer.MEDIA_SR_DATA_SOURCE_URI:
			if (parcel != null) {
				mDataSourceUri = parcel.readString();
			}
			break;
		case MediaPlayer.MEDIA_SR_IS_LIVE:
			// Any nonzero arg counts as live.
			mIsLive = arg != 0 ? Status.TRUE : Status.FALSE;
			break;
		case MediaPlayer.MEDIA_SR_PLAYHEAD_TIME_MS:
			mPlayheadTimeMs = arg;
			break;
		case MediaPlayer.MEDIA_SR_RENDERED_FRAME_RATE:
			// The rate is read from the parcel when there is one; without a parcel the integer arg
			// is used, so a rate of 25 arrives as 25.0.
			mRenderedFrameRate = parcel != null ? parcel.readDouble() : arg;
			break;
		case MediaPlayer.MEDIA_SR_BANDWIDTH:
			// Observers hear only real changes; after resetStats any first value other than -1
			// counts as a change.
			if (mBandwidth != arg) {
				mBandwidth = arg;
				notifyStreamingStatus();
			}
			break;
		case MediaPlayer.MEDIA_SR_DROPPED_FRAME:
			mDroppedFrames = arg;
			break;
		case MediaPlayer.MEDIA_SR_STARTING_BUFFER_LENGTH_MS:
			mStartingBufferLengthMs = arg;
			break;
		case MediaPlayer.MEDIA_SR_MIN_BUFFER_LENGTH_MS:
			mMinBufferLengthMs = arg;
			break;
		case MediaPlayer.MEDIA_SR_BUFFERING_LENGTH_MS:
			mBufferLengthMs = arg;
			break;
		case MediaPlayer.MEDIA_SR_DURATION_MS:
			if (mDurationMs != arg) {
				mDurationMs = arg;
				notifyStreamingStatus();
			}
			break;
		case MediaPlayer.MEDIA_SR_BUFFERING_STATUS_CHANGE:
			setBuffering(arg != 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes one of the player's listener events (STATUS_REPORT_MESSAGE_*); arg is the info or
	 * error code where the event has one, message its name.
	 */
	public void sendMessageToListner(int what, int arg, String message) {
		switch (what) {
		// Completion is reported as STOPPED; prepared, seek-complete and size-change events change
		// nothing here.
		case STATUS_REPORT_MESSAGE_ONPLAYBACK_COMPLETE:
			setPlayback(Playback.STOPPED);
			break;
		case STATUS_REPORT_MESSAGE_ON_ERROR:
			notifyError(arg);
			break;
		case STATUS_REPORT_MESSAGE_INFO:
			if (arg == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				setBuffering(true);
			} else if (arg == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				setBuffering(false);
			}
			break;
		default:
			break;
		}
	}

	private void setBuffering(boolean buffering) {
		if (buffering) {
			// A second buffering start keeps the saved state: PLAYING, start, start, end returns
			// to PLAYING rather than BUFFERING.
			if (mPlayback != Playback.BUFFERING) {
				mStateBeforeBuffering = mPlayback;
				setPlayback(Playback.BUFFERING);
			}
		} else if (mPlayback == Playback.BUFFERING) {
			// Restores the state saved on entry, which is UNKNOWN when buffering began before any
			// state was reported; if another state was reported meanwhile, an end changes nothing.
			setPlayback(mStateBeforeBuffering);
		}
	}

	private void setPlayback(Playback playback) {
		// Repeated reports of the same state are dropped, so observers see only transitions.
		if (mPlayback == playback) {
			return;
		}
		mPlayback = playback;
		for (Observer o : mObservers) {
			o.onPlaybackStatusChanged(playback);
		}
	}

	private void notifyError(int errorCode) {
		for (Observer o : mObservers) {
			o.onErrorOccurred(errorCode);
		}
	}

	private void notifyStreamingStatus() {
		for (Observer o : mObservers) {
			o.onStreamingStatusChanged();
		}
	}

	/** Forgets the statistics of the current stream; state, URI and observers stay. */
	public void resetStats() {
		mBandwidth = -1;
		mPlayheadTimeMs = -1;
		mRenderedFrameRate = -1;
		mDroppedFrames = -1;
		mStartingBufferLengthMs = -1;
		mMinBufferLengthMs = -1;
		mBufferLengthMs = -1;
		mDurationMs = -1;
	}

	/** Back to the state of a new reporter, for the next data source; observers stay. */
	public void reset() {
		resetStats();
		// State is cleared without notifying observers, so they keep their last reported state
		// until the next transition.
		mPlayback = Playback.UNKNOWN;
		mStateBeforeBuffering = Playback.UNKNOWN;
		mDataSourceUri = null;
		mIsLive = Status.UNAVAILABLE;
	}

	/** Drops all observers and data; the reporter reports nothing afterwards. */
	public void release() {
		// Unlike reset, this also empties the observer list, so later reports update fields but
		// notify no one.
		mObservers.clear();
		reset();
	}

	public String getDataSourceUri() {
		return mDataSourceUri;
	}

	public Status isLive() {
		return mIsLive;
	}

	/** Bandwidth of the stream in bits per second. */
	public int getBandwidth() {
		return mBandwidth;
	}

	public int getPlayheadTimeMs() {
		return mPlayheadTimeMs;
	}

	public double getRenderedFrameRate() {
		return mRenderedFrameRate;
	}

	public int getDroppedFrames() {
		return mDroppedFrames;
	}

	public int getStartingBufferLengthMs() {
		return mStartingBufferLengthMs;
	}

	public int getMinBufferLengthMs() {
		return mMinBufferLengthMs;
	}

	public int getBufferLengthMs() {
		return mBufferLengthMs;
	}

	public int getDurationMs() {
		return mDurationMs;
	}
}
