package com.lantalia.mediaplayer;

public interface MediaPlayer$OnVideoSizeChangedListener
{
    /**
     * Width and height may be zero or negative as reported natively.
     */
    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
