/*
 * Single-method callback that receives a TimedText object from the media player.
 */
package evnotra.contract.listener;

import com.lantalia.mediaplayer.TimedText;

public interface TimedTextListener
{
    void onTimedText(TimedText text);
}
