/*
 * Single-method callback for a reload request, taking no arguments.
 */
package evnotra.contract.listener;

public interface ReloadListener
{
    void onReload();
}
