/*
 * Single-method callback that receives progress as an int parameter named ms.
 */
package evnotra.contract.listener;

public interface ProgressListener
{
    void onProgressChanged(int ms);
}
