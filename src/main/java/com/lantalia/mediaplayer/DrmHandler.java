package com.lantalia.mediaplayer;

import android.media.MediaDrm;

import java.io.IOException;
import java.util.HashMap;

/**
 * DrmHandler is a callback handler to handle DRM specific operations.
 */
abstract class DrmHandler {
    /**
     * Tag used to identify this handler, for example in log output.
     */
    abstract String getTag();
    /**
     * Implementations add entries to optionalParameters for the key request; callbackParam is
     * passed through from the caller.
     */
    abstract void fillKeyRequestParameters(int callbackParam, HashMap<String, String> optionalParameters);
    abstract byte[] requestKey(MediaDrm.KeyRequest request) throws IOException ;
}
