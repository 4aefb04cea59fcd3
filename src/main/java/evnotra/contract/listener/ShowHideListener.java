/*
 * Callback pair for show and hide events, both taking no arguments.
 */
package evnotra.contract.listener;

public interface ShowHideListener
{
    void onShow();
    void onHide();
}
