/*
 * Single-method callback for a load event, taking no arguments.
 */
package evnotra.contract.listener;

public interface LoadListener
{
    void onLoad();
}
