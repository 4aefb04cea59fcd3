/*
 * Single-method callback for a ready event, taking no arguments.
 */
package evnotra.contract.listener;

public interface ReadyListener
{
    void onReady();
}
