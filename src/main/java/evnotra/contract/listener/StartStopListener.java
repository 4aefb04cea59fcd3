/*
 * Callback with onStart and onStop methods, neither taking any arguments.
 */
package evnotra.contract.listener;

public interface StartStopListener
{
    void onStart();
    void onStop();
}
