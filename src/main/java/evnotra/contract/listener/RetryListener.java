/*
 * Single-method callback for a retry action, taking no arguments.
 */
package evnotra.contract.listener;

public interface RetryListener
{
    void onRetry();
}
