package com.lantalia.mediaplayer;

public class MediaPlayer$MediaRepresentation {
	private int mBandwidth = 0;
	private int mWidth = 0;
	private int mHeight = 0;

	public MediaPlayer$MediaRepresentation() {
	}

	public int getBandwidth() {
		return mBandwidth;
	}

	/**
	 * Parses comma-separated name=value pairs, e.g. "bandwidth=500000,width=640"; unknown names
	 * are ignored.
	 */
	static MediaPlayer$MediaRepresentation fromString(String s) {
		MediaPlayer$MediaRepresentation r = new MediaPlayer$MediaRepresentation();
		String[] fields = s.split(",");
		for (String field : fields) {
			String[] values = field.split("=");
			// A field without exactly one '=' rejects the whole string, and non-numeric values
			// throw NumberFormatException.
			if (values.length != 2) throw new IllegalArgumentException("Internal error");

			String name = values[0], value = values[1];
			if (name.equals("bandwidth")) {
				r.mBandwidth = Integer.parseInt(value);
			} else if (name.equals("width")) {
				r.mWidth = Integer.parseInt(value);
			} else if (name.equals("height")) {
				r.mHeight = Integer.parseInt(value);
			}
		}

		return r;
	}
}
