/*
 * Callback with a single no-argument method for a back action.
 */
package evnotra.contract.listener;

public interface BackListener
{
    void onBack();
}
