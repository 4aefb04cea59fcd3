package com.lantalia.mediaplayer;

@Deprecated
public class MediaPlayer$DRMAsyncTaskError {
    private String mURI;
    private String mDescription;

    public  MediaPlayer$DRMAsyncTaskError(String uri, String description) {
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
