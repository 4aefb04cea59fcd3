package com.lantalia.mediaplayer;

import android.net.Uri;

/**
 * Immutable description of an external timed text source: location, MIME type and language.
 */
class MediaPlayer$TimedTextTask$TimedTextSourceDescriptor {
	final Uri mUri;
	final String mMimeType;
	final String mLanguage;

	final MediaPlayer$TimedTextTask timedTextTask;

	public MediaPlayer$TimedTextTask$TimedTextSourceDescriptor(MediaPlayer$TimedTextTask task, Uri uri, String mimeType, String language) {
		super();
		this.timedTextTask = task;
		this.mUri = uri;
		this.mMimeType = mimeType;
		this.mLanguage = language;
	}
}
