/*
 * Single-method callback that receives whether the toggle is now on.
 */
package evnotra.contract.listener;

public interface ToggleListener
{
    void onToggle(boolean isToggled);
}
