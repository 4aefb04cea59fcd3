package com.lantalia.mediaplayer;

/**
 * Track information.
 *
 */
public class MediaPlayer$TrackInfo
{
	/**
	 * Unknown track type.
	 */
	public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;

	/**
	 * Video track.
	 */
	public static final int MEDIA_TRACK_TYPE_VIDEO = 1;

	/**
	 * Audio track.
	 */
	public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

	/**
	 * Timed text track.
	 */
	public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

	/**
	 * max bitrate of the track
	 */
	int	mMaxBitrate = 0;

	/**
	 * type of the track
	 */
	final int mTrackType;

	/**
	 * language of the track
	 */
	final String mLanguage;

	/**
	 * name of the track
	 */
	final String mName;

	/**
	 * MIME type of the track
	 */
	String mMime;

	/**
	 * detailed info of the track
	 */
	final String mSubtype;

	/**
	 * Returns the track type.
	 * @return		the track type
	 * @see			#MEDIA_TRACK_TYPE_VIDEO
	 * @see			#MEDIA_TRACK_TYPE_AUDIO
	 * @see			#MEDIA_TRACK_TYPE_TIMEDTEXT
	 */
	public int getTrackType()
	{
		return mTrackType;
	}

	/**
	 * Returns the language of the track.
	 *
	 * @return		the language of the track.
	 */
	public String getLanguage()
	{
		return mLanguage;
	}

	/**
	 * Returns the name of the track.
	 *
	 * @return		the name of the track.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Returns the string describing the mime-type of the track.
	 * @return		the string describing the mime-type of the track.
	 */
	public String getMimeType()
	{
		return mMime;
	}

	/**
	 * Returns the string describing the detailed info of the track
	 * @return		the string describing the detailed info of the track.
	 */
	public String getSubtype()
	{
		return mSubtype;
	}

	/**
	 * Returns the max bitrate of the track.
	 */
	public int getMaxBitrate()
	{
		return mMaxBitrate;
	}

	/**
	 * Type, language, name and subtype are final. MIME type and max bitrate stay writable after
	 * construction.
	 */
	MediaPlayer$TrackInfo(int type, String mime, String language, String name, String subtype)
	{
		mTrackType = type;
		mMime = mime;
		mLanguage = language;
		mName = name;
		mSubtype = subtype;
	}

	/**
	 * Sets the max bitrate of the track.
	 * @param i max bitrate
	 */
	void setMaxBitrate(int i)
	{
		// No range check is done. A value of 0 or less hides the bitrate in toString.
		mMaxBitrate = i;
	}

	/**
	 * Returns a readable description of the track.
	 */
	@Override
	public String toString()
	{
		String type = null;
		switch (mTrackType)
		{
		case MEDIA_TRACK_TYPE_VIDEO:
			type = "video";
			break;
		case MEDIA_TRACK_TYPE_AUDIO:
			type = "audio";
			break;
		case MEDIA_TRACK_TYPE_TIMEDTEXT:
			type = "timedtext";
			break;
		case MEDIA_TRACK_TYPE_UNKNOWN:
			type = "unknown";
			break;
		default:
			// An unlisted type keeps its number in the output, e.g. 7 prints "unknown(7)".
			type = "unknown(" + mTrackType + ")";
			break;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("TrackInfo(")//
				.append("type=" + type)//
				.append(",mime=" + mMime)//
				.append(",lang=" + mLanguage)//
				.append(",name=" + mName);
		// Subtype is printed only when non-null, and max bitrate only when positive, so the
		// default 0 is left out. MIME type, language and name print "null" when unset.
		if (mSubtype != null)
			builder.append(",subtype=" + mSubtype);
		if (mMaxBitrate > 0)
			builder.append(",max-bitrate=" + mMaxBitrate);

		return builder.toString();
	}
}
