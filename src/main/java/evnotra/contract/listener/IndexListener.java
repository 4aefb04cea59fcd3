/*
 * Single-method callback that receives the new index as an integer.
 */
package evnotra.contract.listener;

public interface IndexListener
{
    void onIndexChanged(int index);
}
