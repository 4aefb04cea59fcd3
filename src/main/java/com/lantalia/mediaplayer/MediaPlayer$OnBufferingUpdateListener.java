package com.lantalia.mediaplayer;

public interface MediaPlayer$OnBufferingUpdateListener
{
    /**
     * Receives the buffering percentage from native update events.
     */
    void onBufferingUpdate(MediaPlayer mp, int percent);
}
