/*
 * Single-method callback that receives an error message as a string.
 */
package evnotra.contract.listener;

public interface ErrorListener
{
    void onError(String message);
}
