/*
 * Translates media player callbacks into TaggedValue events pushed to the owning VideoPlayer's
 * eventSink.onModelLoaded, each keyed by an integer event code: 0 prepared, 4 seek complete, 7
 * completion, 8 and 9 buffering start and end, 10 media error and 14 fallback switch. The handlers
 * read and write VideoPlayer fields directly, such as subtitleTracks, timestamp and dataSource, so
 * the buffering end duration depends on the timestamp stored at buffering start. On a recognized
 * network or HTTP failure reported as MEDIA_ERROR_UNKNOWN it switches to the fallback URL and
 * prepares again; otherwise it emits an error event. For the CINEMAX brand, seek and buffering
 * events also go to the heartbeat analytics sink.
 */
package evnotra.service.player;

import android.os.SystemClock;

import com.conviva.LivePass;
import com.lantalia.mediaplayer.MediaPlayer;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.contract.model.ValueList;
import evnotra.model.misc.TaggedValue;
import evnotra.model.entity.Subtitle;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.player.analytics.HeartbeatAnalyticsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Player whose fields every handler reads and writes; onPrepared, onError and onCompletion use
	 * its mediaPlayer rather than the callback's mp argument.
	 */
	final VideoPlayer service;
	VideoPlayer serviceRef;

	/**
	 * Values compared against extra in onError when what is MEDIA_ERROR_UNKNOWN; each has a
	 * message there, and any other value is only logged.
	 */
	private final int ERR_NOT_REACHABLE = -101;
	private final int ERR_CONNECTION_SHUT_DOWN = -108;
	private final int ERR_TIMEOUT = -110;
	private final int ERR_CANNOT_CONNECT = -1003;
	private final int ERR_IO = -1004;
	private final int ERR_CONNECTION_LOST = -1005;
	private final int ERR_UNAUTHORIZED = -101401;
	private final int ERR_NOT_FOUND = -101404;

	protected PlayerListener(final VideoPlayer service) {
		this.service = service;
	}

	@Override
	public final void onPrepared(final MediaPlayer mp) {
		// media player prepared
		final ValueList info = new TaggedValue();
		// Integer division drops the remainder, so a duration of 90500 becomes 90.
		final int durationInSec = service.mediaPlayer.getDuration() / 1000;
		// event 0: duration
		info.insert(0, durationInSec);

		// Subtitle tracks are stored before the event is sent, so they are already set when the
		// sink receives it.
		service.subtitleTracks = toSubtitleTrack(service.mediaPlayer.getTrackInfo());

		// The full track info array follows the duration in the same event.
		info.add(service.mediaPlayer.getTrackInfo());

		AppLog.logDebug("Player buffering ", "prepare1");
		service.eventSink.onModelLoaded(info);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		ValueList info = new TaggedValue();
		// event 4: seek complete
		info.insert(4, mp.getCurrentPosition() / 1000);

		service.eventSink.onModelLoaded(info);

		try{
			// Only CINEMAX sends the heartbeat event, re-pauses a player that finished seeking
			// while the session is paused, and calls handleSeekComplete; other brands only get the
			// event above.
			if(AppConfig.brand == Brand.CINEMAX){
				HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackSeekComplete();
				if(service.seeking && service.sessionState.isPaused()){
					service.mediaPlayer.pause();
				}
				service.handleSeekComplete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		AppLog.logInfo(service.logTag, "onInfo - what:" + what + ", extra: " + extra);

		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			AppLog.logDebug("Player buffering ", "start");
			ValueList info = new TaggedValue();
			// event 8: buffering start
			info.insert(8, null);
			service.eventSink.onModelLoaded(info);
			// Stored for the buffering end case; elapsedRealtime is monotonic, so wall clock
			// changes don't skew the measured time.
			service.timestamp = SystemClock.elapsedRealtime();
			try{
				if(AppConfig.brand == Brand.CINEMAX){
					HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackBufferStart();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			AppLog.logDebug("Player buffering ", "end");
			// Milliseconds since the last buffering start: a start at 5000 and an end at 7300 give
			// 2300. Without a preceding start, whatever timestamp was last stored is used.
			long duration = SystemClock.elapsedRealtime() - service.timestamp;
			info = new TaggedValue();
			// event 9: buffering end, with the time spent buffering
			info.insert(9, duration);
			service.eventSink.onModelLoaded(info);
			try{
				if(AppConfig.brand == Brand.CINEMAX){
					HeartbeatAnalyticsAdapter.getInstance().analyticsSink.trackBufferComplete();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		}
		// Returns true for every code, including those the switch ignores.
		return true;
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {

		// Conviva gets the error only for non-DRM content whose playback has started.
		if(!service.drmProtected && service.started){
			LivePass.reportError(service.convivaSessionId, "MediaPlayer error info: " + what + ", " + extra , 1);
		}

		com.b.a.b_2.a(new Exception("PlayerService.onError: " + what + ", " + extra));

		// For MEDIA_ERROR_UNKNOWN the cause is given in extra
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			String errMsg = "";

			// Maps the known extra codes to a message; any other code leaves errMsg empty.
			switch (extra) {
			case ERR_NOT_REACHABLE:
				errMsg = "The internet connection is not reachable.";
				break;
			case ERR_CONNECTION_SHUT_DOWN:
				errMsg = "The internet connection had been shut down.";
				break;
			case ERR_CONNECTION_LOST:
				errMsg = "The connection had been lost.";
				break;
			case ERR_IO:
				errMsg = "An IO error had been occured.";
				break;
			case ERR_CANNOT_CONNECT:
				errMsg = "The application cannot connect to the server.";
				break;
			case ERR_NOT_FOUND:
				errMsg = "404 not found.";
				break;
			case ERR_UNAUTHORIZED:
				errMsg = "401 Unauthorized";
				break;
			case ERR_TIMEOUT:
				errMsg = "A timeout had been occured.";
				break;

			default:
				break;
			}

			// Only recognized codes reach Adobe tracking and the fallback or error event; others
			// are just logged.
			if (!errMsg.equals("")) {
				AdobeTrackingService.getInstance();
				AdobeTrackingService.trackVideoError(errMsg);
				// retry once with the fallback url
				if ((service.dataSource == null || service.dataSource.equalsIgnoreCase(service.contentUrl)) && service.fallbackUrl != null) {
					service.dataSource = service.fallbackUrl;
					try {
						// A rejected data source is only printed; prepareAsync still runs below.
						service.mediaPlayer.setDataSource(service.dataSource);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					// Live streams prepare from their default start; on-demand content starts at
					// startOffset times 1000, so 42 becomes 42000.
					if (service.live) {
						service.mediaPlayer.prepareAsync();
					} else {
						service.mediaPlayer.prepareAsync(service.startOffset * 1000);
					}

					ValueList info = new TaggedValue();
					// event 14: switched to the fallback url
					info.insert(14, null);

					service.eventSink.onModelLoaded(info);
				} else {
					// Without a usable fallback the sink gets event 10 with 0.
					ValueList info = new TaggedValue();
					// event 10: media error
					info.insert(10, 0);

					service.eventSink.onModelLoaded(info);
				}
			} else {
				AppLog.logError(service.logTag, "PlayerCallbackListeners.onError(), extra not handled: " + what + "::" + extra);
			}

		}
		// Errors whose what isn't MEDIA_ERROR_UNKNOWN only reach the reporters above; every error
		// returns true.
		return true;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		// Checks the service's player rather than mp, since the position is read from it.
		if (service.mediaPlayer != null) {
			ValueList info = new TaggedValue();
			// event 7: playback complete
			info.insert(7, service.mediaPlayer.getCurrentPosition() / 1000);
			service.eventSink.onModelLoaded(info);
			try{
				if(AppConfig.brand == Brand.CINEMAX){
					HeartbeatAnalyticsAdapter.getInstance();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			AppLog.logError(service.logTag, "mediaPlayer is null on onCompletion");
		}
	}

	/**
	 * index counts every track, not only subtitles, so each Subtitle keeps its position in the
	 * full array: track types 1, 2, 3 give one Subtitle with index 2. A null array gives an empty
	 * result.
	 */
	private Subtitle[] toSubtitleTrack(MediaPlayer.TrackInfo[] trackInfoArray) {
		int index = 0;
		int x = 0;
		List<Subtitle> subtitles = new ArrayList<Subtitle>();

		if (trackInfoArray != null) {
			final int count = trackInfoArray.length;
			for (; x < count; x++) {
				MediaPlayer.TrackInfo ti = trackInfoArray[x];
				// track type 3: timed text
				if (ti.getTrackType() == 3) {
					subtitles.add(new Subtitle(ti, index));
				}
				index++;
			}
		}

		Subtitle[] result = subtitles.toArray(new Subtitle[subtitles.size()]);
		return result;
	}
}
