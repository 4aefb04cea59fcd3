package com.lantalia.mediaplayer;

public interface MediaPlayer$OnSeekCompleteListener
{
    /**
     * Called when the native player reports a completed seek.
     */
    void onSeekComplete(MediaPlayer mp);
}
