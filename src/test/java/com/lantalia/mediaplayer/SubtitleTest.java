/*
 * Exercises the Subtitle parser on SubRip, WebVTT and TTML text, on timed plain-text samples, and
 * through MediaPlayer loading an external text file. Each parse goes through the parse helper,
 * which hands UTF-8 bytes to Subtitle. Lookups then ask getCurrentSubtitle for the cue shown at a
 * millisecond position on track 0. The last test has to drain Robolectric's main looper by hand
 * for the player's callbacks to arrive.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** External text tracks parsed into cues by Subtitle and the first commit's parsers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleTest {

	/**
	 * A null MIME type leaves the format unset, so the parser has to recognise the text itself, as
	 * the TTML test relies on.
	 */
	private static Subtitle parse(String text, String mimeType) {
		Subtitle.ParserOptions options = new Subtitle.ParserOptions();
		if (mimeType != null) {
			options.mFormat = Subtitle.Format.fromMimeType(mimeType);
		}
		return new Subtitle(text.getBytes(Charset.forName("UTF-8")), options);
	}

	@Test
	public void srtCuesHaveTheirTimesAndLines() {
		// The first cue spans 1000 to 2500 ms, and the checks show the start is inclusive and the
		// end exclusive; with no language given, the only class tag is "default".
		Subtitle s = parse("1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\nworld\r\n\r\n"
				+ "2\r\n00:01:00,250 --> 00:01:03,000\r\nBye\r\n", MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);

		assertTrue(s.isValid());
		assertArrayEquals(new String[] {"default"}, s.getClassTags());
		assertNull(s.getCurrentSubtitle(0, 999));
		// Cue text may carry a trailing line break, hence the trim; the two text lines come back
		// joined by one newline.
		assertEquals("Hello\nworld", s.getCurrentSubtitle(0, 1000).trim());
		assertNull(s.getCurrentSubtitle(0, 2500));
		assertEquals("Bye", s.getCurrentSubtitle(0, 60250).trim());
	}

	@Test
	public void webVttShortTimesAndSameStartCuesMerge() {
		// Short WebVTT times leave out the hours, so 00:05.500 is 5500 ms.
		Subtitle s = parse("WEBVTT\n\n00:01.000 --> 00:04.000\nFirst\n\n"
				+ "00:01.000 --> 00:02.000\nSecond\n\n00:05.500 --> 00:06.000\nThird\n",
				MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT);

		assertTrue(s.isValid());
		// cues starting together become one cue ending when the first one ends
		assertEquals("First\n\nSecond", s.getCurrentSubtitle(0, 3999).trim());
		assertNull(s.getCurrentSubtitle(0, 4000));
		assertEquals("Third", s.getCurrentSubtitle(0, 5500).trim());
	}

	@Test
	public void ttmlParagraphsTakeTimingFromAttributesAndParents() {
		// The div begins at 10 s and its paragraphs are offset by it: 1.5 s to 3 s becomes 11500
		// to 13000 ms, and 4 s plus a 500 ms duration becomes 14000 to 14500.
		Subtitle s = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"hu\"><head><styling>"
				+ "<style xml:id=\"s1\"/></styling></head><body><div begin=\"10s\">\n"
				+ "  <p begin=\"00:00:01.500\" end=\"00:00:03.000\">Good <span>morning</span><br/>  all </p>\n"
				+ "  <p begin=\"4s\" dur=\"500ms\">Later</p>\n"
				+ "</div></body></tt>", null);

		assertTrue(s.isValid());
		assertArrayEquals(new String[] {"hu"}, s.getClassTags());
		assertNull(s.getCurrentSubtitle(0, 11499));
		// Whitespace around and inside the paragraph is collapsed and br becomes a newline, so no
		// trim is needed here.
		assertEquals("Good morning\nall", s.getCurrentSubtitle(0, 11500));
		assertNull(s.getCurrentSubtitle(0, 13000));
		assertEquals("Later", s.getCurrentSubtitle(0, 14000));
		assertNull(s.getCurrentSubtitle(0, 14500));
	}

	@Test
	public void ttmlTimeExpressions() {
		// 1 h, 2 min and 3.5 s give 3600000 + 120000 + 3500 = 3723500 ms; in the four-field clock
		// form the trailing 15 frames add 500 ms.
		assertEquals(3723500, Subtitle.parseTtmlTime("01:02:03.5"));
		assertEquals(1500, Subtitle.parseTtmlTime("00:00:01:15"));
		assertEquals(90000, Subtitle.parseTtmlTime("1.5m"));
		assertEquals(250, Subtitle.parseTtmlTime("250ms"));
	}

	@Test
	public void unknownTextIsInvalid() {
		// Text with no recognisable format, a document whose root is not tt, and WebVTT without
		// its header each leave the Subtitle invalid.
		assertFalse(parse("just some words", "text/plain").isValid());
		assertFalse(parse("<html><body/></html>", MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML).isValid());
		assertFalse(parse("no header\n00:01.000 --> 00:02.000\nx\n", MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT).isValid());
		// a cue number with no timing line after it ends the parse; the cues before it are kept
		Subtitle trailing = parse("1\n00:00:01,000 --> 00:00:02,000\nHi\n\n2", MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
		assertTrue(trailing.isValid());
		assertEquals("Hi", trailing.getCurrentSubtitle(0, 1000).trim());
	}

	@Test
	public void plainTextSamplesLastUntilTheNextSample() {
		// With null options, append feeds samples at given times; each lasts until the next one,
		// and the empty sample at 4000 ms ends "two".
		Subtitle s = new Subtitle((Subtitle.ParserOptions) null);
		Charset utf8 = Charset.forName("UTF-8");
		s.append("one".getBytes(utf8), 1000);
		s.append("two".getBytes(utf8), 3000);
		s.append("".getBytes(utf8), 4000);

		assertNull(s.getCurrentSubtitle(0, 999));
		assertEquals("one", s.getCurrentSubtitle(0, 2999));
		assertEquals("two", s.getCurrentSubtitle(0, 3000));
		assertNull(s.getCurrentSubtitle(0, 4000));
	}

	@Test
	public void textFileAddedByPathBeforePrepareIsLoaded() throws Exception {
		File file = File.createTempFile("text", ".srt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("1\r\n00:00:01,000 --> 00:00:02,000\r\nHello\r\n".getBytes(Charset.forName("UTF-8")));
		out.close();
		MediaPlayer player = new MediaPlayer();
		final List<Integer> infos = new ArrayList<Integer>();
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				infos.add(what);
				return true;
			}
		});

		player.addTimedTextSource(file.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
		// the text task loads the file on its timer and reports it as info 100001
		for (int i = 0; i < 40 && !infos.contains(100001); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(infos.toString(), infos.contains(100001));
		player.release();
	}
}
