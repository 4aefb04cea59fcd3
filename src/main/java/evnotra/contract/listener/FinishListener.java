/*
 * Single-method callback for a finish event, taking no arguments.
 */
package evnotra.contract.listener;

public interface FinishListener
{
    void onFinish();
}
