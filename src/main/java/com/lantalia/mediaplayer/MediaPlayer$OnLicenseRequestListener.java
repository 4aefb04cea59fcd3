package com.lantalia.mediaplayer;

import com.lantalia.playready.LicenseRequest;

public interface MediaPlayer$OnLicenseRequestListener {
    /**
     * Receives the license challenge and an optional URL, which may be null.
     */
    void onLicenseRequest(MediaPlayer mp, LicenseRequest request);
}
