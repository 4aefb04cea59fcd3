/*
 * Turns subtitle text into per-track lists of timed cues and answers which text is showing at a
 * media time. Whole documents go through the byte-array constructor and player samples through
 * append. Both decode to normalized text, pick a format and hand it to parse, whose tracks are
 * merged by ID into mTracks. SRT and WebVTT both use the WebVTT parser. TTML goes through the ttml
 * element tree, with nested begin, end and dur resolved to absolute milliseconds. Any runtime
 * failure while parsing makes parse return null rather than throw.
 */
package com.lantalia.mediaplayer;

import android.util.Log;
import android.util.Xml;

import com.lantalia.mediaplayer.text.WEBVTTParser;
import com.lantalia.mediaplayer.ttml.Body;
import com.lantalia.mediaplayer.ttml.Div;
import com.lantalia.mediaplayer.ttml.P;
import com.lantalia.mediaplayer.ttml.TTML;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed timed text source: one or more tracks (class tags) of cues, from an external SRT,
 * WebVTT or TTML document, or from text samples the player delivers one by one.
 */
public class Subtitle {

	/** Text formats a Subtitle can read. */
	public enum Format {
		INVALID, AUTO_DETECT, SRT, WEBVTT, TTML;

		/** The format a MIME type names, or INVALID for any other type. */
		public static Format fromMimeType(String mimeType) {
			if (mimeType == null) {
				return INVALID;
			}
			// Case is ignored and anything after a semicolon is cut, so a type in upper case or
			// followed by parameters such as a charset still matches.
			String mime = mimeType.toLowerCase(Locale.US);
			int semicolon = mime.indexOf(';');
			if (semicolon >= 0) {
				mime = mime.substring(0, semicolon);
			}
			mime = mime.trim();
			if (mime.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP)) {
				return SRT;
			} else if (mime.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT)) {
				return WEBVTT;
			} else if (mime.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML)) {
				return TTML;
			}
			return INVALID;
		}

		/** The format the text looks like, or INVALID. */
		static Format detect(String text) {
			String head = text.trim();
			// WebVTT is tested first because its cue timings also contain "-->", which would
			// otherwise make it look like SRT.
			if (head.startsWith("WEBVTT")) {
				return WEBVTT;
			}
			if (head.startsWith("<") && TTML_ROOT.matcher(head).find()) {
				return TTML;
			}
			if (head.contains("-->")) {
				return SRT;
			}
			return INVALID;
		}
	}

	/** How to read the source. */
	public static class ParserOptions {
		public Format mFormat = Format.AUTO_DETECT;
	}

	private static final String TAG = "Subtitle";
	/**
	 * Finds a tt start tag with an optional prefix, such as "<tt " or "<tt:tt>", anywhere in the
	 * text.
	 */
	private static final Pattern TTML_ROOT = Pattern.compile("<(\\w+:)?tt[\\s>]");
	/**
	 * Groups: hours, minutes, seconds, then either a fraction (4) or frames (5) with optional
	 * sub-frames (6).
	 */
	private static final Pattern CLOCK_TIME = Pattern.compile(
			"(\\d+):(\\d\\d):(\\d\\d)(?:(\\.\\d+)|:(\\d+)(?:\\.(\\d+))?)?");
	private static final Pattern OFFSET_TIME = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|ms|m|s|f|t)");
	/**
	 * Frames and ticks are converted at these fixed rates: "45f" is 1500 ms and "10t" is 10000 ms.
	 */
	private static final int TTML_FRAME_RATE = 30;
	private static final int TTML_TICK_RATE = 1;
	/**
	 * End time of a cue whose end is not known yet, so it stays active for any later position.
	 */
	private static final int OPEN_END = Integer.MAX_VALUE;

	private final ParserOptions mOptions;
	private final List<TextTrack> mTracks = new ArrayList<TextTrack>();
	private boolean mValid;

	/** An empty source that player text samples are appended to. */
	public Subtitle(ParserOptions options) {
		mOptions = options != null ? options : new ParserOptions();
		mValid = true;
	}

	/** Parses a whole document; see {@link #isValid()} for the outcome. */
	public Subtitle(byte[] data, ParserOptions options) {
		this(options);
		// AUTO_DETECT is resolved inside parseFormat; a null result marks the source invalid and
		// adds no tracks.
		List<TextTrack> tracks = parse(decode(data), mOptions.mFormat);
		mValid = tracks != null;
		if (tracks != null) {
			addTracks(tracks);
		}
	}

	/** False when the document was not of the given (or any detectable) format. */
	public boolean isValid() {
		return mValid;
	}

	/** The IDs of the tracks, such as "default" or a language, in track order. */
	public String[] getClassTags() {
		String[] tags = new String[mTracks.size()];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = mTracks.get(i).mID;
		}
		return tags;
	}

	/**
	 * The text on screen in the given track at the given media time: the texts of all cues
	 * covering it, joined by line breaks, or null when no cue does.
	 */
	public String getCurrentSubtitle(int classIndex, long positionMs) {
		if (classIndex < 0 || classIndex >= mTracks.size()) {
			return null;
		}
		StringBuilder sb = null;
		// Cues are scanned in list order, so overlapping cues are joined in the order they were
		// added, not by start time.
		for (SubtitleDataSet cue : mTracks.get(classIndex).mDataSetList) {
			if (cue.isActiveAt(positionMs)) {
				if (sb == null) {
					sb = new StringBuilder(cue.getText());
				} else {
					sb.append('\n').append(cue.getText());
				}
			}
		}
		return sb == null ? null : sb.toString();
	}

	/**
	 * Adds a text sample the player delivered at ptsMs. A sample in a known format adds its cues;
	 * any other sample is plain text shown from ptsMs until the next sample (an empty one only
	 * clears the text).
	 */
	public void append(byte[] data, int ptsMs) {
		String text = decode(data);
		Format format = mOptions.mFormat == Format.AUTO_DETECT ? Format.detect(text) : mOptions.mFormat;
		// A sample that is not in a detectable format, or fails to parse, falls through to the
		// plain-text handling below.
		List<TextTrack> tracks = format == Format.INVALID ? null : parse(text, format);
		if (tracks != null) {
			addTracks(tracks);
			return;
		}
		List<SubtitleDataSet> cues = TextTrack.get(mTracks, SubtitleHandler.DEFAULT_TRACK_ID);
		if (cues == null) {
			cues = new ArrayList<SubtitleDataSet>();
			TextTrack.put(mTracks, SubtitleHandler.DEFAULT_TRACK_ID, cues);
		}
		// the open plain text cue, if any, ends where this sample starts
		int last = cues.size() - 1;
		// Only the last cue can be open. Example: "Hi" at 1000 adds [1000, open); an empty sample
		// at 3000 turns it into [1000, 3000) and adds nothing.
		if (last >= 0 && cues.get(last).getEndTimeMs() == OPEN_END) {
			SubtitleDataSet open = cues.remove(last);
			cues.add(new SubtitleDataSet(open.getStartTimeMs(), ptsMs, open.getText()));
		}
		String sample = text.trim();
		if (sample.length() > 0) {
			cues.add(new SubtitleDataSet(ptsMs, OPEN_END, sample));
		}
	}

	private void addTracks(List<TextTrack> tracks) {
		for (TextTrack track : tracks) {
			// Tracks with an ID already present are merged by appending their cues; a new ID gets
			// its own copy of the parsed list.
			List<SubtitleDataSet> cues = TextTrack.get(mTracks, track.mID);
			if (cues == null) {
				TextTrack.put(mTracks, track.mID, new ArrayList<SubtitleDataSet>(track.mDataSetList));
			} else {
				cues.addAll(track.mDataSetList);
			}
		}
	}

	private static String decode(byte[] data) {
		// Decodes UTF-8, drops a leading byte order mark and turns CRLF and lone CR into LF, so
		// the parsers only ever see LF line ends.
		String text = new String(data, Charset.forName("UTF-8"));
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}

	/** The tracks of the document, or null when it is not of that format or cannot be read. */
	static List<TextTrack> parse(String text, Format format) {
		try {
			// Any runtime exception from a parser, including an IllegalArgumentException from
			// parseTtmlTime, turns into null, so one bad time expression rejects the whole
			// document.
			return parseFormat(text, format);
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot parse " + format + " text: " + e);
			return null;
		}
	}

	private static List<TextTrack> parseFormat(String text, Format format) {
		if (format == Format.AUTO_DETECT) {
			format = Format.detect(text);
		}
		switch (format) {
		case WEBVTT:
			if (!text.trim().startsWith("WEBVTT")) {
				return null;
			}
			return WEBVTTParser.parse(text, 0);
		case SRT: {
			// SRT is read by the WebVTT parser and accepted only when the default track gets at
			// least one cue.
			List<TextTrack> tracks = WEBVTTParser.parse(text, 0);
			List<SubtitleDataSet> cues = TextTrack.get(tracks, SubtitleHandler.DEFAULT_TRACK_ID);
			return cues == null || cues.isEmpty() ? null : tracks;
		}
		case TTML:
			return parseTtml(text);
		default:
			return null;
		}
	}

	private static List<TextTrack> parseTtml(String text) {
		TTML tt;
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces on, getName returns the local name, so a prefixed root such as tt:tt
			// still matches "tt" below.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(text));
			int event = parser.getEventType();
			// Skips the prolog to the first start tag; a document whose root is not tt is
			// rejected.
			while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
				event = parser.next();
			}
			if (event != XmlPullParser.START_TAG || !"tt".equals(parser.getName())) {
				return null;
			}
			tt = TTML.parse(parser);
		} catch (Exception e) {
			Log.w(TAG, "TTML parse error " + e);
			return null;
		}
		List<SubtitleDataSet> cues = new ArrayList<SubtitleDataSet>();
		Body body = tt.getBody();
		if (body != null) {
			// The body counts from time 0 and, without end or dur, stays open. Example: div begin
			// "10s" and p begin "1s" dur "2s" give a cue from 11000 to 13000 ms.
			int begin = resolveBegin(body.getBegin(), 0);
			int end = resolveEnd(body.getEnd(), body.getDur(), 0, begin, OPEN_END);
			for (Div div : body.getDivTable()) {
				collectCues(div, begin, end, cues);
			}
		}
		String lang = tt.getLanguge();
		List<TextTrack> tracks = new ArrayList<TextTrack>();
		// All cues go into one track, named by the document's language when getLanguge returns
		// one.
		TextTrack.put(tracks, lang != null ? lang : SubtitleHandler.DEFAULT_TRACK_ID, cues);
		return tracks;
	}

	/** Adds the cues of the division's paragraphs; times of children count from the parent's begin. */
	private static void collectCues(Div div, int parentBegin, int parentEnd, List<SubtitleDataSet> cues) {
		int begin = resolveBegin(div.getBegin(), parentBegin);
		int end = resolveEnd(div.getEnd(), div.getDur(), parentBegin, begin, parentEnd);
		// Paragraphs are added before the cues of nested divisions, so the list is not ordered by
		// time.
		for (P p : div.getPTable()) {
			int pBegin = resolveBegin(p.getBegin(), begin);
			int pEnd = resolveEnd(p.getEnd(), p.getDur(), begin, pBegin, end);
			cues.add(new SubtitleDataSet(pBegin, pEnd, p.getText()));
		}
		for (Div child : div.getDivTable()) {
			collectCues(child, begin, end, cues);
		}
	}

	private static int resolveBegin(String begin, int parentBegin) {
		return begin == null ? parentBegin : parentBegin + parseTtmlTime(begin);
	}

	/** End from end (relative to the parent's begin) or dur (relative to the own begin), capped by the parent's end. */
	private static int resolveEnd(String end, String dur, int parentBegin, int begin, int parentEnd) {
		int result = parentEnd;
		if (end != null) {
			result = parentBegin + parseTtmlTime(end);
		} else if (dur != null) {
			result = begin + parseTtmlTime(dur);
		}
		// The parent's end caps every result: with parent end 5000, dur "10s" from begin 1000
		// yields 5000, not 11000.
		return Math.min(result, parentEnd);
	}

	/**
	 * Milliseconds of a TTML time expression: clock time ("00:00:01.500", "00:00:01:15" with
	 * frames) or offset time ("1.5s", "1500ms", "2m", "1h", "45f", "10t").
	 *
	 * @throws IllegalArgumentException for any other text
	 */
	static int parseTtmlTime(String expression) {
		String time = expression.trim();
		Matcher m = CLOCK_TIME.matcher(time);
		if (m.matches()) {
			// Example: "01:02:03.5" is 3600 + 120 + 3 + 0.5 = 3723.5 s, returned as 3723500.
			double seconds = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
					+ Long.parseLong(m.group(3));
			if (m.group(4) != null) {
				// Group 4 starts with the dot, so "0" is prefixed to parse ".5" as 0.5.
				seconds += Double.parseDouble("0" + m.group(4));
			} else if (m.group(5) != null) {
				double frames = Long.parseLong(m.group(5));
				if (m.group(6) != null) {
					frames += Double.parseDouble("0." + m.group(6));
				}
				// Example: "00:00:01:15" is 1 s plus 15 frames at 30 per second, 1500 ms.
				seconds += frames / TTML_FRAME_RATE;
			}
			return (int) Math.round(seconds * 1000);
		}
		m = OFFSET_TIME.matcher(time);
		if (m.matches()) {
			double value = Double.parseDouble(m.group(1));
			String metric = m.group(2);
			double ms;
			if (metric.equals("h")) {
				ms = value * 3600000;
			} else if (metric.equals("m")) {
				ms = value * 60000;
			} else if (metric.equals("s")) {
				ms = value * 1000;
			} else if (metric.equals("ms")) {
				ms = value;
			} else if (metric.equals("f")) {
				ms = value * 1000 / TTML_FRAME_RATE;
			} else {
				ms = value * 1000 / TTML_TICK_RATE;
			}
			return (int) Math.round(ms);
		}
		throw new IllegalArgumentException("invalid TTML time expression: " + expression);
	}
}
