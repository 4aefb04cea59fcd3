/*
 * Callback with a single no-argument method for an attach event.
 */
package evnotra.contract.listener;

public interface AttachListener
{
    void onAttach();
}
