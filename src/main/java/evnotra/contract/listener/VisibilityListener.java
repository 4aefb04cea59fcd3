/*
 * Single-method callback that receives whether something is now visible.
 */
package evnotra.contract.listener;

public interface VisibilityListener
{
    void onVisibilityChanged(boolean isVisible);
}
