/*
 * Single-method callback that receives an integer code value.
 */
package evnotra.contract.listener;

public interface CodeListener
{
    void onCode(int code);
}
