package com.lantalia.mediaplayer;

public interface MediaPlayer$OnPreparedListener
{
    /**
     * Called after timed text scheduling and duration notification.
     */
    void onPrepared(MediaPlayer mp);
}
