/*
 * Single-method callback that receives whether fullscreen is now on or off.
 */
package evnotra.contract.listener;

public interface FullscreenListener
{
    void onFullscreenChanged(boolean isFullscreen);
}
