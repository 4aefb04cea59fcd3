/*
 * Single-method callback for the start of playback, taking no arguments.
 */
package evnotra.contract.listener;

public interface PlaybackStartListener
{
    void onPlaybackStart();
}
