package com.lantalia.mediaplayer;

public interface MediaPlayer$OnTimedTextListener
{
    /**
    * Called to indicate an available timed text
    */
    public void onTimedText(MediaPlayer mp, TimedText text);
}
