/*
 * Older license callback that receives only the raw request bytes, used only when no
 * OnLicenseRequestListener is set.
 */
package com.lantalia.mediaplayer;

@Deprecated
public interface MediaPlayer$OnLicenseRequestMessageListener {
	void onLicenseRequestMessage(MediaPlayer mp, byte[] message);
}
