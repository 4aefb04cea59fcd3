/*
 * Single-method callback that receives the new size as an integer.
 */
package evnotra.contract.listener;

public interface SizeListener
{
    void onSizeChanged(int size);
}
