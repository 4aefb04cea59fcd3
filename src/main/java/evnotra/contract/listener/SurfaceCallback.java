/*
 * Single-method callback that hands a SurfaceView to its implementer.
 */
package evnotra.contract.listener;

import android.view.SurfaceView;

public interface SurfaceCallback
{
    void setSurface(SurfaceView surface);
}
