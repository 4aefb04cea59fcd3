/*
 * Callback pair for started and stopped events, both taking no arguments.
 */
package evnotra.contract.listener;

public interface LifecycleListener
{
    void onStarted();

    void onStopped();
}
