package com.lantalia.mediaplayer;

public interface MediaPlayer$OnErrorListener
{
    /**
     * Return true to suppress the completion callback that follows an error.
     */
    boolean onError(MediaPlayer mp, int what, int extra);
}
