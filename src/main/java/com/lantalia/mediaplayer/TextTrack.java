/*
 * Stores subtitle data sets under a string ID. Its static helpers use a plain list of tracks as a
 * lookup table keyed by ID, scanning in order so that the first match wins.
 */
package com.lantalia.mediaplayer;

import java.util.ArrayList;
import java.util.List;

public class TextTrack {
	String mID;
	List<SubtitleDataSet> mDataSetList;

	public TextTrack(String id) {
		mID = id;
		mDataSetList = new ArrayList<SubtitleDataSet>();
	}

	public void put(List<SubtitleDataSet> list) {
		mDataSetList = list;
	}

	/**
	 * Returns null when no track has the ID, so callers must check. If IDs repeat, only the first
	 * track is seen.
	 */
	public static List<SubtitleDataSet> get(List<TextTrack> list, String id) {
		List<SubtitleDataSet> dataSetList = null;
		for(TextTrack t : list) {
			if (t.mID.equals(id)) {
				dataSetList = t.mDataSetList;
				break;
			}
		}
		return dataSetList;
	}

	/**
	 * Replaces the data of the first matching track, or else appends a new one, so this method
	 * never adds a duplicate ID itself.
	 */
	public static void put(List<TextTrack> list, String id, List<SubtitleDataSet> dsList) {
		boolean exist = false;
		for(TextTrack t : list) {
			if (t.mID.equals(id)) {
				exist = true;
				t.mDataSetList = dsList;
				break;
			}
		}
		if (!exist) {
			TextTrack t = new TextTrack(id);
			t.mDataSetList = dsList;
			list.add(t);
		}
	}

	@Override
	public String toString() {
		String s = "";
		s += "ID: " + mID + ", size=" + mDataSetList.size() + "\n";
		for(SubtitleDataSet d : mDataSetList) {
			s += d + "\n";
		}
		return s;
	}
}
