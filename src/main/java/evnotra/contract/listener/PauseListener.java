/*
 * Single-method callback for a pause event, taking no arguments.
 */
package evnotra.contract.listener;

public interface PauseListener
{
    void onPause();
}
