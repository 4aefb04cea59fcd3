/*
 * Single-method callback for a connect event, taking no arguments.
 */
package evnotra.contract.listener;

public interface ConnectListener
{
    void onConnect();
}
