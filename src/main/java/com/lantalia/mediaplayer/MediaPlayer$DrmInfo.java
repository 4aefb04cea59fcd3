package com.lantalia.mediaplayer;

/**
 * Carries optional custom data; the no-argument form leaves it null.
 */
public class MediaPlayer$DrmInfo {
    public final String customData;
    
    MediaPlayer$DrmInfo() {
    	customData = null;
    }
    
    MediaPlayer$DrmInfo(String customData) {
    	this.customData = customData;
    }
}
