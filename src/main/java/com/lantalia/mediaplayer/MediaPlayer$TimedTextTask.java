package com.lantalia.mediaplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lantalia.playready.HttpClient$HttpResponseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

/**
 * Collects the texts from connected tracks of MediaPlayer.
 */
class MediaPlayer$TimedTextTask extends TimerTask
{
	private static final int TEXT_SOURCE_EXTERNAL = 2;
	private static final int TEXT_SOURCE_INTERNAL = 1;
	private static final int TEXT_SOURCE_NONE = 0;

	final MediaPlayer player;
	private int mTimedTextSourcePos = 0;

	List<MediaPlayer$TimedTextTask$TimedTextSourceDescriptor> mTextsWaitingForRegistration = new ArrayList<MediaPlayer$TimedTextTask$TimedTextSourceDescriptor>();
	private List<MediaPlayer$TimedTextTask$RunningTrackInfo> mExternalRunningTrackInfos = new ArrayList<MediaPlayer$TimedTextTask$RunningTrackInfo>();

	private Subtitle mInternalTimedText = null;
	private String mInternalPrevText = null;
	private boolean mPlayerTimedTextReachedEOS = false;

	MediaPlayer$TimedTextTask(MediaPlayer mediaPlayer)
	{
		player = mediaPlayer;
		resetInternalTrack_l();
	}

	public synchronized void setExternalTextSource(Uri sourceUri, String mimeType, String language)
	{
		mTextsWaitingForRegistration.add(new MediaPlayer$TimedTextTask$TimedTextSourceDescriptor(this, sourceUri, mimeType, language));
	}

	private void resetInternalTrack_l()
	{
		mInternalTimedText = new Subtitle((Subtitle$ParserOptions) null);
		mPlayerTimedTextReachedEOS = false;
	}

	synchronized void selectInternalTrack()
	{
		mTimedTextSourcePos = TEXT_SOURCE_INTERNAL;
		resetInternalTrack_l();
	}

	synchronized void selectExternalTrack(int trackInfoIndex, boolean onOff)
	{

		// Enabling one external track disables the others and clears their last text, so at most
		// one external track emits text. A track that is switched back on reports its current text
		// again.
		for (int i = 0; i < mExternalRunningTrackInfos.size(); i++)
		{
			MediaPlayer$TimedTextTask$RunningTrackInfo ti = mExternalRunningTrackInfos.get(i);
			if (i == trackInfoIndex)
			{
				ti.mEnabled = onOff;
				if (!onOff)
					ti.mPrevTimedText = null;
			}
			else
			{
				ti.mPrevTimedText = null;
				ti.mEnabled = false;
			}
		}
		mTimedTextSourcePos = TEXT_SOURCE_EXTERNAL;
	}

	synchronized void deselectTrack()
	{
		// Deselecting drops the internal buffer. selectInternalTrack builds a new one.
		mInternalTimedText = null;
		mTimedTextSourcePos = TEXT_SOURCE_NONE;
	}

	private void registerRunningTracks_l(MediaPlayer$TimedTextTask$TimedTextSourceDescriptor sourceDesc, Subtitle textSrc)
	{
		String[] tags = textSrc.getClassTags();
		for (int i = 0; i < tags.length; i++)
		{
			String lang = sourceDesc.mLanguage;
			// With no language given, each class tag becomes its own track's language. Every class
			// tag yields one running track, indexed by its position.
			if (TextUtils.isEmpty(lang))
				lang = tags[i];
			MediaPlayer$TimedTextTask$RunningTrackInfo ti = new MediaPlayer$TimedTextTask$RunningTrackInfo(this,
					new MediaPlayer$TrackInfo(MediaPlayer$TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, sourceDesc.mMimeType, lang, null, null), textSrc,
					i);
			mExternalRunningTrackInfos.add(ti);
		}
	}

	private Subtitle loadExternalTimedText(Uri texturi, String mimeType) throws IOException
	{
		byte[] buf = null;
		String url = texturi.getScheme();
		// A missing scheme or "file" is read locally, and http or https is fetched. Any other
		// scheme leaves buf null and ends in an IOException.
		if (url == null || url.equals("file"))
		{
			buf = ResourceUtil.getResource(texturi);
		}
		else if (url.equals("http") || url.equals("https"))
		{
			ResourceUtil$Response response;
			try
			{
				response = ResourceUtil.getResource2(texturi);
			}
			catch (IOException e)
			{
				throw e;
			}

			// Any status outside 200 to 299 is an error: 404/100 = 4 and 302/100 = 3 both fail
			// here.
			if (response.getHttpStatusCode() / 100 != 2)
			{
				String err = "";
				try
				{
					err = new String(response.getData());
				}
				catch (Exception e)
				{
					// ignore
				}
				throw new HttpClient$HttpResponseException(response.getHttpStatusCode(), err);
			}
			String[] hdrs = response.getHeader("Content-Type");
			// A Content-Type header from the server overrides the MIME type the caller passed in.
			if (hdrs.length > 0)
			{
				mimeType = hdrs[0];
			}
			buf = response.getData();
		}
		if (buf == null)
		{
			throw new IOException("path not found" + texturi.toString());
		}
		Subtitle$ParserOptions options = new Subtitle$ParserOptions();
		if (mimeType != null)
		{
			Subtitle$Format fmt = Subtitle$Format.fromMimeType(mimeType);
			// An unrecognised MIME type falls back to auto-detection instead of failing.
			if (fmt == Subtitle$Format.INVALID)
				fmt = Subtitle$Format.AUTO_DETECT;

			options.mFormat = fmt;
		}
		else
		{
			options.mFormat = Subtitle$Format.AUTO_DETECT;
		}

		Subtitle retTimedText = new Subtitle(buf, options);
		if (!retTimedText.isValid())
			throw new IllegalArgumentException("Invalid timed text format");

		return retTimedText;
	}

	private boolean supplyTextFromMediaPlayer()
	{
		boolean bPrevTextCleared = false;

		Hashtable pText = player.getText();
		if (pText != null)
		{
			String eos = (String) pText.get("eos");
			if (eos != null && eos.equals("1"))
			{
				mPlayerTimedTextReachedEOS = true;
			}

			String sBase64Text = (String) pText.get("data");
			if (sBase64Text != null)
			{
				byte[] textBytes = Base64.decode(sBase64Text, Base64.DEFAULT);
				String sPts = (String) pText.get("time");
				if (sPts == null)
				{
					sPts = "0";
				}
				long ipts = Long.parseLong(sPts);
				synchronized (this)
				{
					// A pts of 0 from the player starts a new text buffer and drops everything
					// appended before it.
					if (ipts == 0)
					{
						mInternalTimedText = new Subtitle((Subtitle$ParserOptions) null);
						bPrevTextCleared = true;
					}
					mInternalTimedText.append(textBytes, (int) ipts);
				}
			}
		}
		return bPrevTextCleared;
	}

	private boolean checkIfTextChanged(String freshText, String curText)
	{
		if (freshText == null && curText == null)
			return false;
		else if (freshText == null && curText != null || freshText != null && curText == null)
			return true;
		else if (!freshText.equals(curText))
			return true;
		else
			return false;
	}

	@Override
	public void run()
	{

		synchronized (this)
		{
			boolean needNotify = false;
			// Each pending source is loaded once. A failure is reported for that source alone, and
			// the list is cleared either way, so a failed source is not retried. One success event
			// follows if any source loaded.
			for (MediaPlayer$TimedTextTask$TimedTextSourceDescriptor td : mTextsWaitingForRegistration)
			{
				try
				{
					Subtitle textSrc = loadExternalTimedText(td.mUri, td.mMimeType);
					registerRunningTracks_l(td, textSrc);
					needNotify = true;
				}
				catch (Exception e)
				{
					MediaLog.w("MediaPlayer", "failed to load timed text");
					e.printStackTrace();
					player.notifyEvent(200, 100201, convertException(e), td.mUri.toString());
				}
			}
			mTextsWaitingForRegistration.clear();
			if (needNotify)
				player.notifyEvent(200, 100001);
		}

		// Text is pulled from the player only until it reports eos "1". resetInternalTrack_l
		// clears that flag.
		if (mTimedTextSourcePos == TEXT_SOURCE_INTERNAL && !mPlayerTimedTextReachedEOS)
		{
			supplyTextFromMediaPlayer();
		}

		if (player.mOnTimedTextListener != null)
		{

			try
			{
				// If getCurrentPosition throws IllegalStateException, this tick is skipped and the
				// previous text is kept.
				long ipos = player.getCurrentPosition();
				synchronized (this)
				{
					if (mTimedTextSourcePos == TEXT_SOURCE_EXTERNAL && mExternalRunningTrackInfos.size() > 0)
					{
						for (int i = 0; i < mExternalRunningTrackInfos.size(); i++)
						{
							MediaPlayer$TimedTextTask$RunningTrackInfo ti = mExternalRunningTrackInfos.get(i);
							if (ti.mEnabled)
							{
								String curText = ti.mTimedText.getCurrentSubtitle(ti.mIndexInParent, ipos);

								// An event fires only on a change, including a change to null, so
								// listeners also see the text cleared.
								if (checkIfTextChanged(curText, ti.mPrevTimedText))
								{
									TimedText timedText = new TimedText(curText);
									player.notifyEvent(99, 0, 0, timedText);
									ti.mPrevTimedText = curText;
								}
							}
						}

					}
					else if (mTimedTextSourcePos == TEXT_SOURCE_INTERNAL && mInternalTimedText != null)
					{
						String[] tags = mInternalTimedText.getClassTags();
						// Internal text is read from class 0, and only once the buffer has at
						// least one class tag.
						if (tags.length > 0)
						{
							String curText = mInternalTimedText.getCurrentSubtitle(0, ipos);

							if (checkIfTextChanged(curText, mInternalPrevText))
							{
								TimedText timedText = new TimedText(curText);
								player.notifyEvent(99, 0, 0, timedText);
								mInternalPrevText = curText;
							}
						}
					}
				}
			}
			catch (IllegalStateException e)
			{
				MediaLog.w("MediaPlayer", "getCurrentPosition throws " + e.toString());
			}
		}
	}

	List<MediaPlayer$TrackInfo> getTrackInfo()
	{
		List<MediaPlayer$TrackInfo> trackInfoList = new ArrayList<MediaPlayer$TrackInfo>();
		synchronized (this)
		{
			for (MediaPlayer$TimedTextTask$RunningTrackInfo ti : mExternalRunningTrackInfos)
			{
				trackInfoList.add(ti.mTrackInfo);
			}
		}
		return trackInfoList;
	}

	private int convertException(Exception e)
	{
		try
		{
			// Rethrowing lets the catch clauses sort the exception by type. MalformedURLException
			// and UnknownHostException are IOExceptions, so their clauses must stay above the
			// IOException clause.
			throw e;
		}
		catch (MalformedURLException me)
		{
			return -1007;
		}
		catch (HttpClient$HttpResponseException he)
		{
			int code = he.getStatusCode();
			if (code >= 100 && code <= 999)
			{
				// An HTTP status keeps its own range: 404 gives -101404, and codes 100 to 999 give
				// -101100 to -101999. Any other status falls back to -1004.
				return -101000 - code;
			}
			return -1004;
		}
		catch (UnknownHostException ue)
		{
			return -1002;
		}
		catch (IOException ioe)
		{
			return -1004;
		}
		catch (IllegalArgumentException ie)
		{
			return -1007;
		}
		catch (Exception e1)
		{
			return Integer.MIN_VALUE;
		}
	}
}
