/*
 * Supplies license-acquisition settings for a MediaDrm key request and carries out the license
 * HTTP exchange. Custom data and the license server URL first come from Configuration in the
 * constructor. processWebInitiator can fill whichever of them is still empty from the first
 * acquisition entry of a downloaded web initiator, so it affects only requests made after it runs.
 * fillKeyRequestParameters passes the custom data into the request's optional parameters.
 * requestKey falls back to the request's default URL, posts the request bytes, and writes the URL
 * and any CustomData element of the response back into Configuration.
 */
package com.lantalia.mediaplayer;

import android.media.MediaDrm;
import android.text.TextUtils;

import com.lantalia.mediaplayer.drm.ParserUtil;
import com.lantalia.mediaplayer.drm.WebInitiator;
import com.lantalia.mediaplayer.drm.WebInitiatorFormatException;
import com.lantalia.mediaplayer.drm.WebInitiatorLicenseAcquisition;
import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

class PlayReadyHandler extends DrmHandler {

    private static final String TAG = "PRHandler";
    private static final String KEY_PR_LICACQ_WEBINITIATOR_URL = "LICACQ_WEBINITIATOR_URL";
    private static final String KEY_PR_LICACQ_HTTP_HEADER = "LICACQ_HTTP_HEADER";
    private static final String KEY_PR_LICACQ_CUSTOM_DATA = "LICACQ_CUSTOM_DATA";
    private static final String KEY_PR_LICACQ_SERVER_URL = "LICACQ_SERVER_URL";

    /**
     * Key under which the custom data is put into the optional parameters map given to
     * fillKeyRequestParameters.
     */
    private static final String kLicAcqCustomDataKey = "PRCustomData";



    /**
     * When true, URLs, custom data, the header block and the raw request and response bytes are
     * written to the debug log.
     */
    private boolean mPrintLogs = true;
    /**
     * Either field may stay null or empty after construction. Each later source fills a value only
     * while it is still empty, so configuration wins over the web initiator, which wins over the
     * request's default URL.
     */
    private String mCustomData;
    private String mRequestUrl;

    public PlayReadyHandler() {

        mCustomData = Configuration.getInstance().get(KEY_PR_LICACQ_CUSTOM_DATA);
        
        mRequestUrl = Configuration.getInstance().get(KEY_PR_LICACQ_SERVER_URL);

        
        if (mPrintLogs) {
            MediaLog.d(TAG, "LA_URL in configuration: " + mRequestUrl);
            MediaLog.d(TAG, "CUSTOM in configuration: " + mCustomData);
        }
    }

    @Override
    public String getTag() {
        return "PlayReady";
    }

    @Override
    void fillKeyRequestParameters(int keyType, HashMap<String, String> mOptionalParameters) {
        // keyType is not consulted, and the parameter is added only when the custom data has text.
        if (!TextUtils.isEmpty(mCustomData)) {
            mOptionalParameters.put(kLicAcqCustomDataKey, mCustomData);
        }
    }

    public void processWebInitiator() throws WebInitiatorFormatException, IOException {

        final String webInitiatorUrl = Configuration.getInstance().get(
                KEY_PR_LICACQ_WEBINITIATOR_URL);
        if (!TextUtils.isEmpty(webInitiatorUrl)) {
            // The download is skipped entirely when both values are already configured; otherwise
            // only the missing ones are taken from it.
            if (TextUtils.isEmpty(mCustomData) || TextUtils.isEmpty(mRequestUrl)) {
                MediaLog.i("MediaDrmHelper", "processing a web initiator");
                final WebInitiator webInitiator = WebInitiator.download(webInitiatorUrl);
                // Only the acquisition entry at index 0 is read; a null entry leads to the warning
                // below and leaves both fields unchanged.
                final WebInitiatorLicenseAcquisition acquisition = webInitiator.getLicenseAcquisition(0);
                if (acquisition != null) {
                    if (TextUtils.isEmpty(mCustomData)) {
                        mCustomData = acquisition.customData;

                        if (mPrintLogs) {
                            MediaLog.d(TAG, "CUSTOM (web initiator): " + mCustomData);
                        }
                    }
                    if (TextUtils.isEmpty(mRequestUrl)) {

                        // Surrounding whitespace is trimmed from the URL before it is stored.
                        mRequestUrl = acquisition.laUrl.trim();

                        if (mPrintLogs) {
                            MediaLog.d(TAG, "LA_URL (web initiator): " + mRequestUrl);
                        }
                    }
                } else {

                    MediaLog.w(TAG, "no LicenseAcquisition element in the web initiator");
                }
            }
        }

    }

    @Override
    byte[] requestKey(final MediaDrm.KeyRequest request) throws IOException {
        
        // A configured header block replaces the default SOAP headers entirely; the default is
        // CRLF-separated header lines.
        final String config = Configuration.getInstance().get(KEY_PR_LICACQ_HTTP_HEADER);
        String header = TextUtils
                .isEmpty(config) ? "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n"
                : config;

        header = Util.mayAppendUserAgentHeader(header);

        // The request's default URL is used only when neither configuration nor a web initiator
        // supplied one, and it is then kept in the field for later requests.
        if (TextUtils.isEmpty(mRequestUrl)) {
            mRequestUrl = request.getDefaultUrl();

            if (mPrintLogs) {
                MediaLog.d(TAG, "LA_URL(request default): " + mRequestUrl);
            }
        }


		// The custom data and URL for this request are published under internal configuration
		// keys; the URL is set even if it is still empty.
		if (!TextUtils.isEmpty(mCustomData)) {
			Configuration.getInstance().set(
					"drm.internal.customData", mCustomData);
		}
		Configuration.getInstance().set(
			    "drm.internal.keyRequestUrl", mRequestUrl);
		


        if (mPrintLogs) {
            MediaLog.d(TAG, "LA_URL(final): " + mRequestUrl);
            MediaLog.d(TAG, "req: header:");
            MediaLog.d(TAG, header);
            MediaLog.d(TAG, "req: message:");
            MediaLog.dumpd(TAG, request.getData());
        }

        // The request bytes are posted with the header block, and the response bytes are returned
        // to the caller unchanged after inspection.
        final byte[] response = HttpClient.doTransaction(mRequestUrl, null, header,
                request.getData());

        if (mPrintLogs) {
            MediaLog.d(TAG, "resp: message");
            MediaLog.dumpd(TAG, response);
            }
		
		// A CustomData element found in the license response overwrites the internal customData
		// key set above. The mCustomData field itself is not updated, so the next request still
		// sends the earlier value.
		String cd = getCutomDataInResponse(response);
		if (!TextUtils.isEmpty(cd)) {
		MediaLog.d(TAG, "cd in lic resp: " + cd);
		Configuration.getInstance().set(
			"drm.internal.customData", cd);
		} else {
			MediaLog.d(TAG, "no cd in lic resp: " );
		}

        return response;
    }
	
	/**
	 * Returns the text of a CustomData element in the response XML, or null when parsing fails.
	 * Every exception, including non-I/O errors, is logged and swallowed, so a malformed response
	 * does not abort requestKey.
	 */
	private String getCutomDataInResponse(byte[] data) {
		
		String result = null;
		

		
		try {
			result = ParserUtil.getOneElementText(data, "CustomData");
		} catch (XmlPullParserException e1) {
            MediaLog.i("MediaDrmHelper", "error in parse an XML: " + e1, e1);
		} catch (IOException e2) {
            MediaLog.i("MediaDrmHelper", "error in parse an XML: " + e2, e2);
		} catch (Throwable e3) {
            MediaLog.e(TAG, "unexpected error in parse an XML: " + e3, e3);
		}
		
		return result;
		
	}
}
