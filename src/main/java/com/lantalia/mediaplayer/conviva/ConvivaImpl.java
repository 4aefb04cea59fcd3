/*
 * Adapts a StatusReporter to the Conviva streamer-proxy interface, in both directions. The monitor
 * pulls metrics through the Get methods, each of which reads the reporter live and logs the call
 * and result when logging is on. As the reporter's observer, the class pushes playback-state,
 * error, bitrate and duration changes to the IMonitorNotifier. It caches the last state code,
 * bitrate and duration so that only changes are pushed. The notifier may be attached after
 * construction; until then, callbacks still update the cached values but send nothing.
 */
package com.lantalia.mediaplayer.conviva;

import android.net.Uri;

import com.conviva.ConvivaStreamerProxy;
import com.conviva.StreamInfo;
import com.conviva.StreamerError;
import com.conviva.monitor.IMonitorNotifier;
import com.lantalia.mediaplayer.MediaLog;
import com.lantalia.mediaplayer.StatusReporter;
import com.lantalia.mediaplayer.StatusReporter.Observer;
import com.lantalia.mediaplayer.StatusReporter.Playback;

import java.util.HashMap;
import java.util.Map;

public class ConvivaImpl implements ConvivaStreamerProxy, Observer {
	/** enable debug logging */
	public static final int FLAG_DEBUG_LOG = 1;
	/**
	 * Flags form a bit mask, so this bit (4096) is independent of FLAG_DEBUG_LOG (1) and both can
	 * be combined with OR.
	 */
	public static final int FLAG_INIT_STANDALONE = 1<<12;

	private static String TAG = "ConvivaStreamerProxy";

	/**
	 * Holds the last state code computed from a callback. It starts at 0, which no mapping in
	 * onPlaybackStatusChanged produces, so the first status change always notifies.
	 */
	private int mCurrentState;
	private IMonitorNotifier mNotifier = null;
	private StatusReporter mReporter = null;
	private String mCdnName = null;
	private String mResourceName = null;
	/**
	 * The value -1 marks the bitrate and duration as not yet known. The constructor leaves the
	 * bitrate at -1 when the reporter gives a non-positive bandwidth.
	 */
	private int mBandwidthKbps = -1;
	private int mDurationMs = -1;
	private boolean mLogEnabled = false;
	private int mFlags = 0;
	
	public ConvivaImpl(StatusReporter reporter, String cdnName, String resourceName, int flags) {
		callLog("ConvivaImpl");
		mReporter = reporter;
		mCdnName = cdnName;
		mResourceName = resourceName;
		mFlags = flags;
		if (isFlagSet(FLAG_DEBUG_LOG)) {
			setLogEnabled(true);
		}
		int bps = mReporter.getBandwidth();
		if (bps > 0) {
			// Converts with a divisor of 1024, not 1000, e.g. 2,097,152 becomes 2048.
			mBandwidthKbps = bps / 1024;
		}
		// Registering here means callbacks can arrive before setMonitoringNotifier. They then only
		// update the cached fields.
		mReporter.addObserver(this);
	}

	@Override
	public void setMonitoringNotifier(IMonitorNotifier notifier) {
		mNotifier = notifier;
		if (mNotifier != null) {
			// Pushes the cached bitrate, CDN and resource at once, so the monitor starts from the
			// current stream info. Passing null detaches the notifier.
			mNotifier.SetStream(mBandwidthKbps, mCdnName, mResourceName);
		}
	}
	
	private boolean isFlagSet(int flag) {
		// Every bit of the given mask must be set, not just one of them.
		return (mFlags & flag) ==  flag;
	}
	
	public void setLogEnabled(boolean enabled) {
		mLogEnabled = enabled;
	}

	@Override
	public void Cleanup() {
		callLog("Cleanup");

		// Reset metrics
		mReporter.resetStats();
		mBandwidthKbps = -1;
		mDurationMs = -1;
		// Uses the same code that UNKNOWN and errors map to, so any later concrete status counts
		// as a change and is pushed.
		mCurrentState = 100;
		
		returnLog("Cleanup", "");
	}

	@Override
	public String GetStreamerType() {
		callLog("GetStreamerType");
		String out = "Dice Player for Android";
		returnLog("GetStreamerType", out);
		return out;
	}

	@Override
	public String GetStreamerVersion() {
		callLog("GetStreamerVersion");
		String out = "1.0";
		returnLog("GetStreamerVersion", null);
		return out;
	}

	@Override
	public int GetCapabilities() {
		callLog("GetCapabilities");
		int out = 7;
		returnLog("GetCapabilities", out);		
		return out;
	}

	@Override
	public String GetServerAddress() {
		callLog("GetServerAddress");
		String out = null;

		String urlString = mReporter.getDataSourceUri();
		try {
			// A NullPointerException during parsing is swallowed, leaving the result null.
			// toString then omits the server line.
			out = (Uri.parse(urlString)).getHost();
		} catch (NullPointerException e) {
		}
		returnLog("GetServerAddress", out);
		return out;
	}

	@Override
	public int GetIsLive() {
		int out = 0;
		callLog("GetIsLive");
		
		// Maps the reporter's tri-state to 1 for live, -1 for on-demand and 0 when unknown.
		switch (mReporter.isLive()) {
		case FALSE: out = -1; break;
		case TRUE: out = 1; break;
		case UNAVAILABLE:
		default: out = 0; break;
		}

		returnLog("GetIsLive", out);
		return out;
	}

	@Override
	public int GetPlayheadTimeMs() {
		callLog("GetPlayheadTimeMs");
		int out = mReporter.getPlayheadTimeMs();
		returnLog("GetPlayheadTimeMs", out);
		return out;
	}

	@Override
	public double GetRenderedFrameRate() {
		callLog("GetRenderedFrameRate");
		double out = mReporter.getRenderedFrameRate();
		returnLog("GetRenderedFrameRate", out);
		return out;
	}

	@Override
	public int GetDroppedFrames() {
		callLog("GetDroppedFrames");
		int out = mReporter.getDroppedFrames();
		returnLog("GetDroppedFrames", out);
		return out;
	}

	@Override
	public int GetBufferLengthMs() {
		callLog("GetBufferLengthMs");
		int out = mReporter.getBufferLengthMs();
		returnLog("GetBufferLengthMs", out);
		return out;
	}

	@Override
	public int GetMinBufferLengthMs() {
		callLog("GetMinBufferLengthMs");
		int out = mReporter.getMinBufferLengthMs();
		returnLog("GetMinBufferLengthMs", out);
		return out;
	}

	@Override
	public int GetStartingBufferLengthMs() {
		callLog("GetStartingBufferLengthMs");
		int out = mReporter.getStartingBufferLengthMs();
		returnLog("GetStartingBufferLengthMs", out);
		return out;
	}

	@Override
	public String toString() {
		StringBuffer status = new StringBuffer();

		// Add status line
		status.append("Conviva: ")
				.append(mCurrentState);
		int isLive = GetIsLive();
		if (isLive == 1) {
			status.append(", Live");
		} else if (isLive == -1) {
			status.append(", On-Demand");
		}
		int playheadTimeMs = GetPlayheadTimeMs();
		if (playheadTimeMs >= 0 ) {
			// Minutes are not wrapped into hours: 125,450 ms prints as 2:05:450, and 3,700,000 ms
			// prints as 61:40:000.
			status.append(", " + String.format("%d:%02d:%03d", playheadTimeMs/1000/60, (playheadTimeMs/1000)%60, playheadTimeMs%1000));
		}
		// Add type
		status.append("\n").append("Streamer: " + GetStreamerType() + ", (version " + GetStreamerVersion() +")");

		// Add server host
		String host = GetServerAddress();
		if (host != null) {
			status.append("\n").append("Server: " + host);
		}

		// Add bitrate, cdn, and resource name
		status.append("\nStreaming: ").append(mBandwidthKbps + "kbps")
				.append(", CDN: " + mCdnName)
				.append(", Resource: " + mResourceName);

		// Add duration statistics
		status.append("\n").append("Duration: " + mDurationMs + " ms");

		// Add Fps and dropped frames statistics
		double fps = GetRenderedFrameRate();
		int dropped = GetDroppedFrames();
		// A rate of -1 is treated as unavailable, and the dropped-frame count is shown only
		// together with a rate.
		if (fps != -1) {
			status.append("\n").append(String.format("Rendering: %.2f f/s", fps));
			if (dropped >= 0) {
				status.append("  " + dropped + " dropped");
			}
		}

		// Add buffering statistics
		status.append("\n")
				.append("Buffering: min:" + String.format("%.2fs", GetMinBufferLengthMs()/1000.0))
				.append(", starting:" + String.format("%.2fs", GetStartingBufferLengthMs()/1000.0))
				.append(", current: " + String.format("%.2fs", GetBufferLengthMs()/1000.0));

		return status.toString();
	}

	@Override
	public void onPlaybackStatusChanged(Playback newStatus) {
		callLog("onPlaybackStatusChanged");

		// Translate player status into a Conviva playing state
		int state;
		// Translates the player status into the integer codes that SetPlayingState receives.
		// UNKNOWN and any unlisted value share the code used by Cleanup and onErrorOccurred.
		switch (newStatus) {
		case PLAYING: state = 3; break;
		case PAUSED: state = 12; break;
		case STOPPED: state = 1; break;
		case BUFFERING: state = 6; break;
		case UNKNOWN:
		default: state = 100; break;
		}
		
		if (mLogEnabled) {
			MediaLog.i(TAG, "onPlaybackStatusChanged: calling StreamerStateManager.SetPlayingState(" + state + ")");
		}

		// Only notify if the state actually changed
		if (state != mCurrentState) {
			mCurrentState = state;
			if (mNotifier != null) {
				mNotifier.SetPlayingState(mCurrentState);
			}
		}
	}

	@Override
	public void onErrorOccurred(int errorCode) {
		if (mLogEnabled) {
			MediaLog.i(TAG, "onPlaybackStatusChanged: calling StreamerStateManager.SetPlayingState(ERROR)");
		}
		// Unlike status changes, an error is always pushed, even if the state is already 100. An
		// UNKNOWN status right after an error is then not re-sent.
		mCurrentState = 100;
		if (mNotifier != null) {
			mNotifier.SetPlayingState(mCurrentState);
			// The code appears in decimal and hex, e.g. 255 gives "media error 255(ff)". A
			// negative code shows its 32-bit two's-complement hex, e.g. -1 gives ffffffff.
			StreamerError error = StreamerError.makeStreamError("media error " + errorCode + "(" + 
								Integer.toHexString(errorCode) + ")", 0, 
								new StreamInfo(mBandwidthKbps, mCdnName, mResourceName));
			mNotifier.OnError(error);
		}
	}
	
	@Override
	public void onStreamingStatusChanged() {
		callLog("onPlaybackStatusChanged");

		// Check for change in bitrate
		int bitrate = mReporter.getBandwidth() / 1024;
		String cdn = null;
		String res = null;
		if (bitrate != mBandwidthKbps) {
			mBandwidthKbps = bitrate;
		} else {
			// The value -1 serves as the unchanged marker checked before sending SetStream.
			bitrate = -1; // didn't change, will skip sending a notification
		}
		
		// Check for change in duration and report it as metadata
		int duration = mReporter.getDurationMs();
		// The cached duration is updated even with no notifier, so a duration seen before
		// attachment is not sent later. It goes out as string metadata under the key "duration".
		if (mDurationMs != duration) {
			mDurationMs = duration;
			Map<String, String> tags = new HashMap<String, String>();
			tags.put("duration", String.valueOf(duration));
			if (mNotifier != null) {
				mNotifier.OnMetadata(tags);
			}
		}

		// Send notifications if we have a change
		if (bitrate != -1) {
			if (mLogEnabled) {
				MediaLog.i(TAG, "onPlaybackStatusChanged: calling StreamerStateManager.SetStream (" + 
									"new StreamInfo(br=" + bitrate + ", cdn=" + cdn + ", res=" + res 
									+ ") )");
			}
			if (mNotifier != null) {
				mNotifier.SetStream(bitrate, cdn, res);
			}
		}
	}

	/**
	 * The logging helpers do nothing unless mLogEnabled is set. Their overloads let int, double
	 * and String results be logged without boxing at the call sites.
	 */
	private void callLog(String func, String sfx) {
		if (mLogEnabled) {
			MediaLog.i(TAG, func + " called " + sfx);
		}
	}
	
	private void callLog(String func) {
		if (mLogEnabled) {
			callLog(func, " called");
		}
	}
	
	private void returnLog(String func, int value) {
		if (mLogEnabled) {
			MediaLog.i(TAG, func + " returns " + value);
		}
	}

	private void returnLog(String func, double value) {
		if (mLogEnabled) {
			MediaLog.i(TAG, func + " returns " + value);
		}
	}

	private void returnLog(String func, String value) {
		if (mLogEnabled) {
			MediaLog.i(TAG, func + " returns " + value);
		}
	}
}
