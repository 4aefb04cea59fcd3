package com.lantalia.mediaplayer;

public interface MediaPlayer$OnInfoListener
{
    /**
     * Receives native info codes other than the bound license one.
     */
    boolean onInfo(MediaPlayer mp, int what, int extra);
}
