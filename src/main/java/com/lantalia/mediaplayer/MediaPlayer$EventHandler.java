/*
 * Turns numbered player events into listener callbacks on the looper's thread, dropping them once
 * the native context of the second player is zero. One player object supplies the listeners, the
 * status reporter and the timed-text and stay-awake helpers, while the other is the object handed
 * to every callback. Events that carry a Parcel are read from it and, in most paths, the Parcel is
 * recycled afterwards. Error paths, including a license request with no listener, go through
 * notifyError, which may also fire completion.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.lantalia.playready.LicenseRequest;
import com.lantalia.playready.MediaLicense;

class MediaPlayer$EventHandler extends Handler
{
    /**
     * Looper decides which thread runs handleMessage and so every callback; mp and vplayer may be
     * the same object or different ones.
     */
    public MediaPlayer$EventHandler(MediaPlayer mp, MediaPlayer vplayer, Looper looper) {
        super(looper);
        this.player = mp;
        mMediaPlayer = vplayer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Late events after the native side is released are logged and ignored, so no listener
        // sees a torn-down player.
        if (mMediaPlayer.mNativeContext == 0) {
        	MediaLog.w("MediaPlayer", "mediaplayer went away with unhandled events" +
                " (" + msg.what + "," + msg.arg1 + "," + msg.arg2 + ")");
            return;
        }
        switch(msg.what) {
		case 1: // MEDIA_PREPARED
            MediaLog.d("MediaPlayer", "MEDIA_PREPARED event");
            player.scheduleTimedText();
            // Duration goes to the status reporter and status listener before onPrepared, so both
            // already know it when preparation is announced.
            int duration = player.getDuration();
            player.mStatusReporter.handleMediaPlayerMessage(MediaPlayer.MEDIA_SR_DURATION_MS, duration, null);
            if (player.mOnStatusNotificationListner != null) {
            	player.mOnStatusNotificationListner.onStatusNotification(mMediaPlayer,
            			MediaPlayer.MEDIA_SR_DURATION_MS, player.getDuration(), 0, null);
            }
            if (player.mOnPreparedListener != null)
                player.mOnPreparedListener.onPrepared(mMediaPlayer);
            return;

		case 2: // MEDIA_PLAYBACK_COMPLETE
            MediaLog.d("MediaPlayer", "MEDIA_PLAYBACK_COMPLETE event");
        	if (player.mOnCompletionListener != null)
        		player.mOnCompletionListener.onCompletion(mMediaPlayer);
        	player.stayAwake(false);
        	return;

        case 3: // MEDIA_BUFFERING_UPDATE
            MediaLog.d("MediaPlayer", "MEDIA_BUFFERING_UPDATE event, " + msg.arg1);
            if (player.mOnBufferingUpdateListener != null)
                player.mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
            return;

        case 4: // MEDIA_SEEK_COMPLETE
            MediaLog.d("MediaPlayer", "MEDIA_SEEK_COMPLETE event");
            if (player.mOnSeekCompleteListener != null)
                player.mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
            return;

        case 5: // MEDIA_SET_VIDEO_SIZE
            MediaLog.d("MediaPlayer", "MEDIA_SET_VIDEO_SIZE event, " + msg.arg1 + ", " + msg.arg2);
            // The surface is resized only for software rendering with both sides positive, yet the
            // size listener still receives zero or negative values.
            if (player.mUseSoftwareRenderer &&
                    player.mSurfaceHolder != null &&
                    msg.arg1> 0 &&
                    msg.arg2 > 0) {
                player.mSurfaceHolder.setFixedSize(msg.arg1, msg.arg2);
            }
            if (player.mOnVideoSizeChangedListener != null)
                player.mOnVideoSizeChangedListener.onVideoSizeChanged(
                    mMediaPlayer, msg.arg1, msg.arg2);
            return;

        case 200: // media info
        	// 100138: the license bound to the current media
        	if (msg.arg1 == 100138) {
        		player.mCurrnetBoundLicense = new MediaLicense((Parcel) msg.obj);
        		return;
        	}
            MediaLog.d("MediaPlayer", "Info (" + msg.arg1 + " " + MediaPlayer.getMediaInfoName(msg.arg1) + "," + msg.arg2 + ")");
            if (player.mOnInfoListener != null) {
            	player.mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
            }
            return;

        case 100: // media error
            // Errors also drop any scheduled timed text, so no subtitle fires after a failure.
            notifyError(msg.arg1, msg.arg2);
            player.purgeTimedTextFromSchedule();
            return;

        case 1101: // status notification
        	// The reporter sees every status message, whether or not a status listener is set.
        	player.mStatusReporter.handleMediaPlayerMessage(msg);

        	if (player.mOnStatusNotificationListner != null) {
            	String msrc = null;
            	double mbandwidth = 0;
            	Parcel parcel = null;

            	switch (msg.arg1) {
            	case MediaPlayer.MEDIA_SR_DATA_SOURCE_URI: // current media source
            		if (msg.obj != null){
            			parcel = (Parcel)msg.obj;
            			// Rewinding to position 0 makes the read start at the beginning even if
            			// the Parcel was read or written before.
            			parcel.setDataPosition(0);
            			msrc = parcel.readString();
            		}
            		break;

            	// For code 103 with a Parcel holding the double 1.5, the listener gets bandwidth
            	// 1.5 and a null source.
            	case 103: // download bandwidth
            		if (msg.obj != null){
            			parcel = (Parcel)msg.obj;
            			parcel.setDataPosition(0);
            			mbandwidth = parcel.readDouble();
            		}
            		break;

            	default:
            	}
            	player.mOnStatusNotificationListner.onStatusNotification(mMediaPlayer, msg.arg1, msg.arg2, mbandwidth, msrc);
        	}

        	// release the Parcel
        	if (msg.obj != null) {
        		Parcel p = (Parcel) msg.obj;
        		p.recycle();
        	}
        	return;

        case 99: // timed text
            if (player.mOnTimedTextListener == null)
                return;
            if (msg.obj == null)
            {
                // A null payload still reaches the listener, as a TimedText built from an empty
                // string.
                player.mOnTimedTextListener.onTimedText(mMediaPlayer, new TimedText(""));
            }
            else
            {
            	TimedText tt;
            	if (msg.obj instanceof TimedText) {
            		tt = (TimedText)msg.obj;
            	} else if (msg.obj instanceof Parcel) {
                    // A Parcel payload is copied into a TimedText first, so recycling it right
                    // after is done once it is no longer read.
                    tt = new TimedText((Parcel)msg.obj);
                    ((Parcel) msg.obj).recycle();
            	} else {
            		MediaLog.w("MediaPlayer", "Illegal object type for the timed text: "
            				+ msg.obj.getClass().getSimpleName());
            		// Leaving the switch here ends the method without calling the listener.
            		break;
            	}
            	MediaLog.v("MediaPlayer", "onTimedText(@" + tt.getStartTime() + "[" + tt.getText() + "])");
                player.mOnTimedTextListener.onTimedText(mMediaPlayer, tt);
            }
            return;

        case 1102: // sparse object
            if (player.mOnSparseObjectListener != null) {
            	Parcel p = (Parcel)msg.obj;
            	SparseObject object = new SparseObject(p);
            	// Only objects that pass isValid are delivered; others are logged and dropped.
            	if (object.isValid()) {
            		player.mOnSparseObjectListener.onSparseObject(mMediaPlayer, object);
            	} else {
            		MediaLog.e("MediaPlayer", "The sparse object is invalid");
            	}

            	// release the Parcel
            	if (msg.obj != null) {
            		p = (Parcel) msg.obj;
            		p.recycle();
            	}
            }
            return;

        case 1110: // license request
            MediaLog.i("MediaPlayer", "LicenseRequest");
            if (player.mOnLicenseRequestMessageListener != null
                    || player.mOnLicenseRequestListener != null) {
            	// The Parcel holds, in order, an int byte count, that many bytes, then the license
            	// URL string.
            	Parcel p = (Parcel)msg.obj;
            	byte[] buffer = new byte[p.readInt()];
            	p.readByteArray(buffer);
            	String laUrl = p.readString();
            	// If both listeners are set, only the newer OnLicenseRequestListener is called.
            	if (player.mOnLicenseRequestListener != null) {
            		// An empty URL becomes null in the request.
            		LicenseRequest request = new LicenseRequest(buffer, (laUrl.length() != 0) ? laUrl : null);
            		player.mOnLicenseRequestListener.onLicenseRequest(mMediaPlayer, request);
            	} else if (player.mOnLicenseRequestMessageListener != null) {
            		player.mOnLicenseRequestMessageListener.onLicenseRequestMessage(mMediaPlayer, buffer);
            	}
            } else {
                MediaLog.w("MediaPlayer", "OnLicenseRequestMessageListener was not set. redirect the error to OnErrorListener");
            	// With no license listener the request turns into an error, so the app still
            	// learns playback cannot go on.
            	notifyError(1, -1);
            }
            return;

        case 0:
            return;

        default:
           MediaLog.e("MediaPlayer", "Unknown message type " + msg.what);
            return;
        }
    }

    /**
     * Completion fires only when no error listener is set or it returns false; for example,
     * onError returning true skips onCompletion. stayAwake(false) runs in every case.
     */
    private void notifyError(int what, int extra) {
    	MediaLog.e("MediaPlayer", "Error (" + what + "," + extra + "," + Integer.toHexString(extra) + ")" );
    	boolean error_was_handled = false;
    	if (player.mOnErrorListener != null) {
    		error_was_handled =
    				player.mOnErrorListener.onError(mMediaPlayer, what, extra);
    	}
		if (player.mOnCompletionListener != null && ! error_was_handled) {
			player.mOnCompletionListener.onCompletion(mMediaPlayer);
		}

		player.stayAwake(false);
	}

	/**
	 * Source of listeners and helpers, while mMediaPlayer is what callbacks receive and whose
	 * native context gates handling.
	 */
	private MediaPlayer player;
    private MediaPlayer mMediaPlayer;
}
