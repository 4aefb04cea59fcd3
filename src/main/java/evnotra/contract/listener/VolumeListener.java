/*
 * Single-method callback that receives the new volume as a float.
 */
package evnotra.contract.listener;

public interface VolumeListener
{
    void onVolumeChanged(float volume);
}
