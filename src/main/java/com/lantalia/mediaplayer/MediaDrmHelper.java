/*
 * Runs one license acquisition on an Android MediaDrm. create builds the MediaDrm for a system
 * UUID. bind opens a session, has a DrmHandler chosen by that UUID fetch a license for the key
 * request, and feeds the reply back. release closes the session and frees the MediaDrm. The shared
 * fields tie these together, so create must run before bind, and release comes last; failures come
 * back as negative int codes instead of exceptions.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;

import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(21)
public class MediaDrmHelper {
	static final String TAG = "MediaDrmHelper";
	@SuppressWarnings("unused")
	private int mNativeContext = 0;
	private MediaDrm mMediaDrm = null;
	private byte[] mSessionID = null;
	private byte[] mResponse = null;
	private UUID mSystemId;
	
	private boolean mPrintLogs = true;
	
	/**
	 * bind compares the UUID given to create against PLAY_READY and WIDEVINE to choose a handler;
	 * any other UUID gets none.
	 */
	public static final UUID PLAY_READY = 
			new UUID(-7348484286925749626L, -6083546864340672619L);
	public static final UUID WIDEVINE = 
			new UUID(-1301668207276963122L, -6645017420763422227L);
	
    public MediaDrmHelper()
    {
    }
    
    /**
     * Returns 0, or a code from translateErrorCode, e.g. -100853 when the MediaDrm constructor
     * throws UnsupportedSchemeException.
     */
    public int create(long uuidHigh, long uuidLow) {
    	try {
    		MediaLog.i(TAG, "creating MediaDrm");
			mSystemId = new UUID(uuidHigh, uuidLow);
			mMediaDrm = new MediaDrm(mSystemId);
			mSessionID = null;
		} catch (Exception e) {
			return translateErrorCode(e);
		}
    	MediaLog.i(TAG, "creating MediaDrm: OK");
    	return 0;
    }

    public int bind(byte[] contentInitData) {
    	// Both internal keys are reset to empty on each bind, so values from an earlier bind do
    	// not carry over.
    	Configuration.getInstance().set("drm.internal.customData", "");
    	Configuration.getInstance().set("drm.internal.keyRequestUrl", "");
    	int ret = 0;
    	try {
    		// Stages are reported in the order 1, 11, 12, 13, 14; a failure stops the sequence at
    		// the stage already reached.
    		notifyStageChange(STAGE_PREPARATION);
    		MediaLog.d(TAG, "getKeyRequest");
			if (mMediaDrm == null) {
				MediaLog.w(TAG, "No MediaDrm instance");
				ret = -1;
			} else {
				mSessionID = mMediaDrm.openSession();
				DrmHandler drmHandler = null;
				// The PLAY_READY handler runs its web-initiator step right after construction,
				// before the key request is built.
				if (mSystemId.equals(PLAY_READY)) {
					drmHandler = new PlayReadyHandler();
					((PlayReadyHandler)drmHandler).processWebInitiator();
				} else if (mSystemId.equals(WIDEVINE)) {
					drmHandler = new WidevineHandler();
				}

				if (drmHandler == null) {
					MediaLog.e(TAG, "no DRM handler for " + mSystemId.toString());
					// Same code that translateErrorCode gives for UnsupportedSchemeException.
					ret = -100853;
				} else {
					notifyStageChange(STAGE_LICENSE_CHALLENGE_GENERATE);
					MediaLog.d(TAG, "handler: " + drmHandler.getTag());

					HashMap<String, String> optParams = new HashMap<String, String>();  
					drmHandler.fillKeyRequestParameters(
							MediaDrm.KEY_TYPE_STREAMING, optParams);

					if (mPrintLogs) {
						MediaLog.d(TAG, "sid:");
						MediaLog.dumpd(TAG, mSessionID);
						MediaLog.d(TAG, "init:");
						MediaLog.dumpd(TAG, contentInitData);
						MediaLog.d(TAG, "mime: " + "video/mpeg4" +
								", key type:" + MediaDrm.KEY_TYPE_STREAMING);
						MediaLog.d(TAG, "optional: " + optParams.size());
						for (String key : optParams.keySet()) {
							MediaLog.d(TAG, " " + key + ": " + optParams.get(key));
						}
					}

					// MIME type and key type are fixed, so every request is for streaming keys for
					// video/mpeg4.
					MediaDrm.KeyRequest drmRequest = mMediaDrm.getKeyRequest(
							mSessionID,
							contentInitData,
							"video/mpeg4",
							MediaDrm.KEY_TYPE_STREAMING,
							optParams);
					notifyStageChange(STAGE_LICENSE_TRANSACTION);

					byte[] drmResponse = drmHandler.requestKey(drmRequest);
					// Stored before provideKeyResponse, so getKeyResponse returns this reply even
					// if providing it then throws.
					mResponse = drmResponse;

					notifyStageChange(STAGE_LICENSE_CHALLENGE_PROCESS);
					mMediaDrm.provideKeyResponse(mSessionID, drmResponse);
					notifyStageChange(STAGE_LICENSE_DONE);
				
					MediaLog.d(TAG, "provideKeyResponse success");
				}
			}
		} catch (Exception e) {
			// An opened session is closed so mSessionID is null again before the exception is
			// mapped to a code.
			if ( mSessionID != null ) {
				closeSession();
			}
			ret = translateErrorCode(e);
		}
    	return ret;
    }

    /**
     * Clears mSessionID even without a MediaDrm, so getSessionId returns null afterwards.
     */
    private int closeSession() {
    	MediaLog.d(TAG, "closeSession");
    	if (mMediaDrm != null && mSessionID != null) {
    		mMediaDrm.closeSession(mSessionID);
    	}
    	mSessionID = null;
    	MediaLog.d(TAG, "closeSession Success");
    	return 0;
    }

    public byte[] getKeyResponse() {
    	return mResponse;
    }

    public byte[] getSessionId() {
    	return mSessionID;
    }

    public void release() {
    	closeSession();
    	MediaLog.i(TAG, "release");
    	if ( mMediaDrm != null ) {
			mMediaDrm.release();
		}
    	mMediaDrm = null;
    	mSessionID = null;
    }
    
    /**
     * Rethrowing e inside this try lets the first matching catch pick the code; the URL, timeout
     * and unknown-host cases precede IOException because they are its subclasses. An HTTP status
     * in 100..999 gives -101000 minus the status, e.g. 404 gives -101404; any other status keeps
     * -1004.
     */
    private static int translateErrorCode(Exception e) {
    	int code = -1004;
		try {
			MediaLog.e(TAG, "DRM exception", e);
			throw e;
		} catch (NotProvisionedException exc) {
			code = -100871;
		} catch (DeniedByServerException exc) {
			code = -100873;
		} catch (ResourceBusyException exc) {
			code = -100872;
		} catch (UnsupportedSchemeException exc) {
			code = -100853;
		} catch (MediaDrm.MediaDrmStateException exc) {
			code = -100870;
		} catch (MalformedURLException exc) {
			code = -1007;
		} catch (SocketTimeoutException exc) {
			code = -110;
		} catch (UnknownHostException exc) {
			code = -1002;
		} catch (HttpClient.HttpResponseException exc) {
			int status = exc.getStatusCode();
			if (status >= 100 && status < 1000)
				code = -101000 - status;
		} catch (IOException exc) {
			code = -1004;
		} catch (Exception exc) {
			code = -100850;
		}
		return code;
	}
    
    /**
     * stage change notification
     * 
     * @param stage stage
     */
    private void notifyStageChange(int stage) {
    	_notifyStageChange(mNativeContext, stage, null, null);
	}

    /**
     * stage change notification with data
     * 
     * @param stage stage
     * @param format data format
     * @param buf data buffer
     */
    private void notifyStageChange(int stage, String format, byte[] buf) {
    	_notifyStageChange(mNativeContext, stage, format, buf);
	}
    
    /**
     * Native hook behind both notifyStageChange overloads; the plain overload passes null format
     * and buffer.
     */
    private native void _notifyStageChange(int context, int stage, String format, byte[] buf);
    
	private static final int STAGE_DRM_DONE = 0;
	private static final int STAGE_PREPARATION = 1;
	private static final int STAGE_LICENSE_CHALLENGE_GENERATE = 11;
	private static final int STAGE_LICENSE_TRANSACTION = 12;
	private static final int STAGE_LICENSE_CHALLENGE_PROCESS = 13;
	private static final int STAGE_LICENSE_DONE = 14;
	@SuppressWarnings("unused")
	private static final int STAGE_LICENSE_TEST = 10;

	private static final int STAGE_WEBINITIATOR_TRANSACTION = 22;
	private static final int STAGE_WEBINITIATOR_RESPONSE_PROCESS = 23;
	@SuppressWarnings("unused")
	private static final int STAGE_WEBINITIATOR_DONE = 24;
}
