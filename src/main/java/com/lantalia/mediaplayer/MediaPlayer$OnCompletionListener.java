package com.lantalia.mediaplayer;

public interface MediaPlayer$OnCompletionListener
{
    /**
     * Called at playback end and after unhandled errors.
     */
    void onCompletion(MediaPlayer mp);
}
