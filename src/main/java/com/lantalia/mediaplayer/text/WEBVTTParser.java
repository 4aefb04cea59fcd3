package com.lantalia.mediaplayer.text;

import com.lantalia.mediaplayer.SubtitleDataSet;
import com.lantalia.mediaplayer.SubtitleHandler;
import com.lantalia.mediaplayer.TextTrack;

import java.util.List;
import java.util.regex.Pattern;

public class WEBVTTParser {
	private static String WEBVTT_TIME_PATTERN = "\\d\\d\\:\\d\\d\\:\\d\\d[.,]\\d\\d\\d\\s-->\\s\\d\\d\\:\\d\\d\\:\\d\\d[.,]\\d\\d\\d", // 00:00:11.386 --> 00:00:13.000
			WEBVTT_TIME_PATTERN2 = "\\d\\d\\:\\d\\d[.,]\\d\\d\\d\\s-->\\s\\d\\d\\:\\d\\d[.,]\\d\\d\\d"; // 00:20.123 --> 02:25.999
	private static final Pattern WEBVTT_TIMESTAMP_PATTERN1 = Pattern.compile(WEBVTT_TIME_PATTERN),
			WEBVTT_TIMESTAMP_PATTERN2 = Pattern.compile(WEBVTT_TIME_PATTERN2);

	public static List<TextTrack> parse(String p_Data, int p_FontSize) {
		List<TextTrack> result = SubtitleHandler.getDefaultTrack();
		String[] _Items = p_Data.split("\n");

		int _StartTime = 0, _EndTime = 0;
		SubtitleDataSet p_SubData = null;
		SubtitleDataSet p_PrevSubData = null;
		int _ItemsNum = _Items.length;
		List<SubtitleDataSet> _Sub = TextTrack.get(result, "default");

		for (int i = 0; i < _ItemsNum; i++) {
			String _Item = _Items[i];
			String _RefineItem = _Item.trim();
			if (_RefineItem.equals("")) {
				continue;
			}

			boolean _FindCuenumber = false;
			try {
				// Non-digits are stripped before parsing, so a timing line with no dots fails here
				// only when its digit run overflows int; mostly timing lines reach the catch via
				// the dot kept in the filter.
				Integer.parseInt(_RefineItem.replaceAll("[^0-9.]", ""));
				_FindCuenumber = true;
			} catch (Exception e) {
				// not a cue number: only a timing line may start a cue
				if (!WEBVTT_TIMESTAMP_PATTERN1.matcher(_RefineItem).lookingAt() && !WEBVTT_TIMESTAMP_PATTERN2.matcher(_RefineItem).lookingAt()) {
					continue;
				}
			}

			// A numeric line is taken as a cue identifier and the timing is read from the line
			// after it; a number on the last line ends the parse.
			if (_FindCuenumber == true) {
				if (i + 1 >= _ItemsNum)
					break;
				_Item = _Items[++i];
			}

			boolean _FindTime = true;
			try {
				_StartTime = getWebVTTTime(_Item.trim(), true);
				_EndTime = getWebVTTTime(_Item.trim(), false);
			} catch (Exception e) {
				_FindTime = false;
			}
			String _Contents = "";
			int count = 0;
			// The first line after the timing is always taken, even when blank; later lines are
			// taken until the first blank one.
			for (int j = 0; i + j + 1 < _ItemsNum; j++) {
				if (_Items[i + j + 1].trim().equals("") == false || j == 0) {
					_Contents += _Items[i + j + 1].trim() + "\n";
					count++;
				} else {
					break;
				}
			}
			_Contents = trimShape(_Contents);
			if (_FindTime) {
				if (p_PrevSubData != null) {
					// Cues with the same start time are merged into one entry whose end time is
					// the first cue's; a differing start flushes the pending cue.
					if (p_PrevSubData.getStartTimeMs() != _StartTime) {
						_Sub.add(p_PrevSubData);
						p_PrevSubData = null; // save the completed sub
					}
				}
				if (p_PrevSubData != null) { // same time -merge
					p_PrevSubData.setText(p_PrevSubData.getText() + "\n" + _Contents);
				} else {
					p_SubData = new SubtitleDataSet(_StartTime, _EndTime, _Contents);
				}

				p_PrevSubData = p_SubData;
			}

			// Skips the text lines already consumed so they are not rescanned as cues.
			i = i + count; // to next cue
		}
		if (p_PrevSubData != null) {
			_Sub.add(p_PrevSubData);
		}

		return result;
	}

	/**
	 * Converts the start or end time of a cue timing line to milliseconds.
	 *
	 * @param p_StringTime the timing line ("start --> end")
	 * @param p_Type true for the start time, false for the end time
	 * @return the time in milliseconds
	 */
	public static int getWebVTTTime(String p_StringTime, boolean p_Type) {
		int result = 0;
		String _StringTime[] = p_StringTime.split("-->");
		int i = (p_Type == true) ? 0 : 1;

		_StringTime[i] = _StringTime[i].trim();
		String[] _Value = _StringTime[i].split(":");

		// The start of the line is tested, so both ends must share the "mm:ss.mmm" form; for
		// example "00:20.123" gives 20*1000+123 = 20123 ms.
		if (WEBVTT_TIMESTAMP_PATTERN2.matcher(p_StringTime).lookingAt()) {
			result += Integer.parseInt(_Value[0]) * 60 * 1000;
			String[] _Value2 = _Value[1].split("[.,]");
			result += Integer.parseInt(_Value2[0]) * 1000;
			result += Integer.parseInt(_Value2[1].substring(0, 3));
		} else {
			result += Integer.parseInt(_Value[0]) * 60 * 60 * 1000;
			result += Integer.parseInt(_Value[1]) * 60 * 1000;
			String[] _Value2 = _Value[2].split("[.,]");
			result += Integer.parseInt(_Value2[0]) * 1000;
			result += Integer.parseInt(_Value2[1].substring(0, 3));
		}

		return result;
	}
	
	static String trimShape(String subString) {
		try {
			if (subString.startsWith("m ") == false) {
				return subString;
			}
			String[] c = subString.split(" ");
			if (10 < c.length) {
				// Drops cue text that starts with "m " and has more than ten space-separated
				// tokens, tokens 1, 2 and 4 to 7 being digit-only; any exception keeps the text
				// unchanged.
				if (c[1].matches("[0-9]*") && c[2].matches("[0-9]*") && c[4].matches("[0-9]*") && c[5].matches("[0-9]*")
						&& c[6].matches("[0-9]*") && c[7].matches("[0-9]*")) {
					return "";
				}
			}
		} catch (Exception e) {

		}

		return subString;
	}
}
