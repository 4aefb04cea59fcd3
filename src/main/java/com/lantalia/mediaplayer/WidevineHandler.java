package com.lantalia.mediaplayer;

import android.media.MediaDrm;
import android.text.TextUtils;

import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.util.HashMap;

/**
 * Fetches a Widevine license by posting the MediaDrm key request to a configured server URL, or to
 * the request's default URL when none is set. The request carries a User-Agent header plus an
 * assertion header taken from configuration.
 */
class WidevineHandler extends DrmHandler {
	private static final String AcquireLicenseAssertion = "AcquireLicenseAssertion";
	private static final String LICACQ_CUSTOM_DATA = "WV_LICACQ_CUSTOM_DATA";
	private static final String LICACQ_SERVER_URL = "WV_LICACQ_SERVER_URL";

	@Override
	byte[] requestKey(MediaDrm.KeyRequest keyRequest) throws IOException {
		Configuration config = Configuration.getInstance();

		String keyRequestUrl = config.get(LICACQ_SERVER_URL);
		String customData = config.get(LICACQ_CUSTOM_DATA);
		String headers = Util.mayAppendUserAgentHeader("");
		if (!TextUtils.isEmpty(customData))
			headers += AcquireLicenseAssertion + ": " + customData;
		// Stores the configured values before the URL fallback, so an empty configured URL is
		// recorded instead of the default one.
		Configuration.getInstance().set("drm.internal.customData", customData);
		Configuration.getInstance().set("drm.internal.keyRequestUrl", keyRequestUrl);

		if (TextUtils.isEmpty(keyRequestUrl)) {
			keyRequestUrl = keyRequest.getDefaultUrl();
		}

		byte[] response = HttpClient.doTransaction(
				keyRequestUrl, null, headers, keyRequest.getData());
		return response;
	}

	@Override
	String getTag() {
		return "Widevine";
	}

	@Override
	void fillKeyRequestParameters(int optionalParamHandle, HashMap<String, String> optionalParams) {
	}
}
