/*
 * Static helpers for the media player: scanning the process list for a running gdbserver, copying
 * a Parcel byte by byte, and adding a User-Agent line to a custom header block that lacks one.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;
import android.text.TextUtils;

import com.lantalia.playready.Agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

class Util {
	static boolean checkGDBServer() {
		Process process = null;
		BufferedReader out = null;
		boolean isFound = false;
		String outLine;

		try {
			process = Runtime.getRuntime().exec("ps");
			out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The match is a case-insensitive substring test, so any ps output line that contains
			// the name counts.
			while (null != (outLine = out.readLine())) {
				if (outLine.toLowerCase(Locale.US).contains("gdbserver")) {
					isFound = true;
					break;
				}
			}
			process.waitFor();
		} catch (Exception e) {
			// failures are ignored; the result found so far is returned
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (process != null) process.destroy();
		}

		return isFound;
	}

	static Parcel cloneParcel(Parcel source) {
		Parcel clone = Parcel.obtain();
		byte[] bytes = source.marshall();
		clone.unmarshall(bytes, 0, bytes.length);
		// Rewinds the clone so that reads start from its first byte rather than from wherever
		// unmarshall left the position.
		clone.setDataPosition(0);
		return clone;
	}

	private static boolean hasHeader(String headers, String header) {
		boolean hasUserAgent = false;
		String[] lines = headers.split("\\r?\\n");
		header = header.toLowerCase(Locale.US);
		for (String line : lines) {
			String curLine = line.toLowerCase(Locale.US);
			// Header names match case-insensitively and may have one space before the colon. For
			// example, "user-agent :x" matches, but a line with leading spaces does not.
			if (curLine.startsWith(header + ":") ||
				curLine.startsWith(header + " :")) {
				hasUserAgent = true;
				break;
			}
		}
		return hasUserAgent;
	}

	/**
	 * A null or empty input yields only the User-Agent line, terminated by CRLF.
	 */
	static String mayAppendUserAgentHeader(String customHeaders) {
		if (TextUtils.isEmpty(customHeaders)) {
			customHeaders = "User-Agent: " + Agent.getUserAgent() + "\r\n";
		} else if (!hasHeader(customHeaders, "User-Agent")) {
			customHeaders += "User-Agent: " + Agent.getUserAgent() + "\r\n";
		}
		return customHeaders;
	}
}
