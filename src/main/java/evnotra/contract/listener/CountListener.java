/*
 * Single-method callback that receives the new count as an integer.
 */
package evnotra.contract.listener;

public interface CountListener
{
    void onCountChanged(int count);
}
