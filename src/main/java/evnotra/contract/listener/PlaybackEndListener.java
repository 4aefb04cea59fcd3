/*
 * Single-method callback for the end of playback, taking no arguments.
 */
package evnotra.contract.listener;

public interface PlaybackEndListener
{
    void onPlaybackEnd();
}
