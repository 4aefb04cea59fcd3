/*
 * Robolectric tests that wire a StatusReporter into a ConvivaImpl and use a fake IMonitorNotifier
 * to record the playing states, stream bitrate and errors the adapter reports for given player
 * messages. Each test builds its own reporter, adapter and notifier, so nothing carries over
 * between tests.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;

import com.conviva.StreamerError;
import com.conviva.monitor.IMonitorNotifier;
import com.lantalia.mediaplayer.conviva.ConvivaImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Player status flowing through StatusReporter into the Conviva adapter's playing states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatusReporterTest {

	/**
	 * Fake notifier that keeps every call, so assertions can compare the whole sequence as a list
	 * string.
	 */
	private static class RecordingNotifier implements IMonitorNotifier {
		final List<Integer> states = new ArrayList<Integer>();
		final List<String> errors = new ArrayList<String>();
		int lastBitrate;

		@Override public void SetStream(int bitrateKbps, String cdnName, String resource) { lastBitrate = bitrateKbps; }
		@Override public void SetPlayingState(int playingState) { states.add(playingState); }
		@Override public void OnError(StreamerError error) { errors.add(error.errorCode); }
		@Override public void OnMetadata(Map<String, String> metadata) { }
	}

	@Test
	public void bufferingInterruptsPlayingAndEndsBackInIt() {
		StatusReporter reporter = new StatusReporter();
		ConvivaImpl conviva = new ConvivaImpl(reporter, "cdn", "res", 0);
		RecordingNotifier notifier = new RecordingNotifier();
		conviva.setMonitoringNotifier(notifier);

		// Player status enters through handleMediaPlayerMessage, while info, completion and error
		// reports go through sendMessageToListner.
		reporter.handleMediaPlayerMessage(MediaPlayer.MEDIA_SR_PLAYING, 0, null);
		reporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_INFO, MediaPlayer.MEDIA_INFO_BUFFERING_START, "");
		reporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_INFO, MediaPlayer.MEDIA_INFO_BUFFERING_END, "");
		reporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ONPLAYBACK_COMPLETE, 0, "");

		// playing 3, buffering 6, playing 3, stopped 1
		assertEquals("[3, 6, 3, 1]", notifier.states.toString());
	}

	@Test
	public void errorsAndBandwidthReachTheNotifier() {
		StatusReporter reporter = new StatusReporter();
		ConvivaImpl conviva = new ConvivaImpl(reporter, "cdn", "res", 0);
		RecordingNotifier notifier = new RecordingNotifier();
		conviva.setMonitoringNotifier(notifier);

		// A bandwidth argument of 2048 * 1024 is reported as a bitrate of 2048, so the value
		// reaches SetStream divided by 1024.
		reporter.handleMediaPlayerMessage(MediaPlayer.MEDIA_SR_BANDWIDTH, 2048 * 1024, null);
		// Error 255 reaches OnError with its decimal and hex forms in the code, and it also
		// produces a playing state of 100.
		reporter.sendMessageToListner(StatusReporter.STATUS_REPORT_MESSAGE_ON_ERROR, 255, "");

		assertEquals(2048, notifier.lastBitrate);
		assertEquals("[media error 255(ff)]", notifier.errors.toString());
		assertEquals("[100]", notifier.states.toString());
	}
}
