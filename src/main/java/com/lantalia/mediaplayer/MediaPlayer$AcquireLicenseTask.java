package com.lantalia.mediaplayer;

import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmError;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.PlayReadyProtectionData;
import com.lantalia.playready.ProtectionData;

import java.io.IOException;

/**
 * Runs one license acquisition off the calling thread and reports the result to exactly one
 * listener, the new one taking precedence.
 */
class MediaPlayer$AcquireLicenseTask implements Runnable {
	String mURI;
	String mLaUrl;
	String mHeaders;
	String mCustomData;
	MediaPlayer$OnLicenseAcquiredListener mListener = null;
	MediaPlayer$DRMAsyncProcessListener mLegacyListener = null;

	@Deprecated
    public MediaPlayer$AcquireLicenseTask(String uri, String laUrl,
    		String headers, String customData,
    		MediaPlayer$DRMAsyncProcessListener listener) {
		mURI = uri;
		mLaUrl = laUrl;
		mHeaders = headers;
		mCustomData = customData;
		mLegacyListener = listener;
    }

	public MediaPlayer$AcquireLicenseTask(String uri, String laUrl,
    		String headers, String customData,
    		MediaPlayer$OnLicenseAcquiredListener listener) {
		mURI = uri;
		mLaUrl = laUrl;
		mHeaders = headers;
		mCustomData = customData;
		mListener = listener;
    }

	@Override
	public void run() {
		// Starts at 1 so every failure path except the DRM one reports error 1, and only success
		// resets it to 0.
		int error = 1;
		int extra;
		MediaPlayer$LicenseAcquisitionError drmerr = null;
		try {
			acquireLicenseInternal(mURI, mLaUrl, mHeaders, mCustomData);
			error = 0;
			extra = 0;
		} catch(DrmException e) {
			// DRM failures are reported with their own error class and the DRM error code as extra
			error = 10000;
			extra = e.getDrmError().getErrorCode();
			DrmError err = e.getDrmError();
			drmerr = new MediaPlayer$LicenseAcquisitionError(mURI,
					"DRM error: " + err.getErrorName() + "(" + err.getErrorDescription() + ")");
		} catch (IOException e) {
			// I/O failures, including a missing license URL, report extra -1004 with the exception
			// text as description.
			extra = -1004;
			drmerr = new MediaPlayer$LicenseAcquisitionError(mURI, e.toString());
		} catch (IllegalArgumentException e) {
			extra = -100103;
			drmerr = new MediaPlayer$LicenseAcquisitionError(mURI, e.toString());
		} catch (Exception e) {
			extra = -1;
			drmerr = new MediaPlayer$LicenseAcquisitionError(mURI, e.toString());
		}
		
		// When both listeners are null the result is dropped; drmerr stays null on success.
		if (mListener != null) {
			mListener.onLicenseAcquired(error, extra, drmerr);
		} else if (mLegacyListener != null) {
			// Legacy listeners receive the same URI and description, wrapped in the deprecated
			// error type.
			MediaPlayer$DRMAsyncTaskError e = null;
			if (drmerr != null) {
				e = new MediaPlayer$DRMAsyncTaskError(drmerr.getUri(), drmerr.getErrorDescription());
			}
			mLegacyListener.onAsyncProcessDone(error, extra, e);
		}
	}

	/**
	 * Each call starts a new thread; calling it twice acquires the license twice.
	 */
	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}
	
    public static void acquireLicenseInternal(String uri, String laUrl, String headersString, String customData)
    		throws DrmException, IOException {
    	// A null protection data result is turned into a DrmException, so it is reported under
    	// error class 10000.
    	ProtectionData pd = MediaPlayer.getProtectionData("PlayReady", uri);
    	if (pd == null) {
    		throw new DrmException(0x8004A019);
    	}
    	
        // An explicit non-empty laUrl always wins over the silent URL carried in PlayReady
        // protection data.
        if ((laUrl == null || laUrl.length() == 0) && pd instanceof PlayReadyProtectionData) {
        	laUrl = ((PlayReadyProtectionData) pd).getSilentUrl();
        }

        if (laUrl == null || laUrl.length() == 0) {
            throw new java.io.IOException("no URL to acquire a license");
        }
        
        // The scheme check runs after the URL checks, so content with no URL fails with
        // IOException before this one.
        if (!pd.getScheme().equals("PlayReady")) {
        	throw new IllegalArgumentException("This may not be a PlayReady content.");
        }

        byte[] request = Agent.generateLicenseRequestMessage(pd, customData);
        // laUrl may hold several URLs separated by newlines; for example "a\nb" gives two
        // candidates to rotate through.
        byte[] response = MediaPlayer.doHttpTransactionWithURLRotation(laUrl.split("\n"), headersString, request);
        Agent.processLicenseResponseMessage(response);
    }
}
