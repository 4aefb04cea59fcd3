/*
 * Holds the default track ID and builds the single-track list that one-track parsers fill and that
 * Subtitle looks up by that ID.
 */
package com.lantalia.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Track lists shared by the subtitle parsers.
 */
public class SubtitleHandler {

	/** Class tag of the single track that formats without classes (SRT, WebVTT) fill. */
	public static final String DEFAULT_TRACK_ID = "default";

	/**
	 * Not instantiable; static members only.
	 */
	private SubtitleHandler() {
	}

	/**
	 * A new list holding one empty track with the ID "default", for parsers that fill a single
	 * track.
	 */
	public static List<TextTrack> getDefaultTrack() {
		List<TextTrack> tracks = new ArrayList<TextTrack>();
		tracks.add(new TextTrack(DEFAULT_TRACK_ID));
		return tracks;
	}
}
