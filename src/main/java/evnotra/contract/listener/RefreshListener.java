/*
 * Single-method callback for a completed refresh, taking no arguments.
 */
package evnotra.contract.listener;

public interface RefreshListener
{
    void onRefreshed();
}
