package com.lantalia.mediaplayer;

/**
 * Error info passed as the info object to license acquired listeners.
 */
public class MediaPlayer$LicenseAcquisitionError {
    private String mURI;
    private String mDescription;

    public MediaPlayer$LicenseAcquisitionError(String uri, String description) {
        this.mURI = uri;
        this.mDescription = description;
    }

    public String getUri() {
        return mURI;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
